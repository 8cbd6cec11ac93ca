package app.testing;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalTime;
import org.joda.time.DateTimeUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import stubs.ApiStub;

/**
 * A test class whose app talks to its own API stand-in, started before Robolectric creates the app.
 * Each test starts at noon of today on both clocks, so the rules of the time of day (departments'
 * cut-offs, same-day pickup slots) answer alike whenever the tests run.
 */
public abstract class ApiTest {

    protected static ApiStub api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTest.startApi();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void runClocksAtNoon() {
        setTimeOfDay(LocalTime.NOON);
    }

    /** Runs the device's clock (Joda-Time's, which the app reads) and the stand-in's at that time of today. */
    protected static void setTimeOfDay(LocalTime time) {
        Duration offset = Duration.between(LocalTime.now(), time);
        DateTimeUtils.setCurrentMillisOffset(offset.toMillis());
        api.setClock(Clock.offset(Clock.systemDefaultZone(), offset));
    }
}
