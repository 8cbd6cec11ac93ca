package app.testing;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalTime;
import org.joda.time.DateTimeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import stubs.ApiStub;

/** A test class whose app talks to its own API stand-in, started before Robolectric creates the app. */
public abstract class ApiTest {

    protected static ApiStub api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTest.startApi();
        // The device's clock (Joda-Time's, which the app reads) and the stand-in's both read noon
        // of today, so the rules of the time of day (departments' cut-offs, same-day pickup slots)
        // answer alike whenever the tests run.
        Duration toNoon = Duration.between(LocalTime.now(), LocalTime.NOON);
        DateTimeUtils.setCurrentMillisOffset(toNoon.toMillis());
        api.setClock(Clock.offset(Clock.systemDefaultZone(), toNoon));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }
}
