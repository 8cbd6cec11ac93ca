package app.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.source.AppSettingsDataSource;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.google.gson.JsonObject;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.OutageAlertType;
import com.taltelin.orderahead.domain.models.OutageData;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** Which outage alert the launch shows, and that a closed one stays closed (the OUTAGE_* sets). */
@RunWith(RobolectricTestRunner.class)
public class OutageAlertsTest extends ApiTest {

    private AppComponent app;
    private AppSettingsDataSource settings;
    private final List<JsonObject> stubAlerts = new ArrayList<>();

    @Before
    public void startSession() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        settings = app.getAppSettings();
        // Each test sets the alerts it needs.
        stubAlerts.addAll(api.outageAlerts());
        api.outageAlerts().clear();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("OWEN")).blockingAwait();
    }

    @After
    public void restoreAlerts() {
        api.outageAlerts().clear();
        api.outageAlerts().addAll(stubAlerts);
    }

    /**
     * Puts an Android alert first in the stand-in's list (of the app's alerts of one type, the
     * first is the one shown) and returns it.
     */
    public static JsonObject alert(String id, String type, String feature, String version, boolean force) {
        JsonObject a = new JsonObject();
        a.addProperty("AlertId", id);
        a.addProperty("AlertType", type);
        a.addProperty("Message", "Alert " + id);
        a.addProperty("Feature", feature);
        a.addProperty("Device", "android");
        a.addProperty("Version", version);
        a.addProperty("ForceUpdate", force);
        // Inserted at the head, so of two alerts of one type added in a row, the later one is the
        // one shown.
        api.outageAlerts().add(0, a);
        return a;
    }

    private List<OutageData> shown() {
        // Runs synchronously through blockingGet. The 2.24.0 passed here is the version each
        // update alert's Version is compared with.
        return app.getOutageUseCase().execute(new OutageUseCase.AppVersionParams("2.24.0")).blockingGet();
    }

    @Test
    public void theAppsOwnAlertWinsOverOneForAllApps() {
        alert("all", "Error", "0", "", false);
        alert("fresh", "Warning", "Fresh App", "", false);
        List<OutageData> shown = shown();
        assertEquals(1, shown.size());
        // Both alerts are in the list, but only the one whose Feature names this app is returned.
        assertEquals("fresh", shown.get(0).getAlertId());
        assertEquals(OutageAlertType.WARNING, shown.get(0).getAlertType());
    }

    @Test
    public void aDismissedWarningIsNotShownAgain() {
        alert("w1", "Warning", "Fresh App", "", false);
        assertEquals("w1", shown().get(0).getAlertId());
        settings.dismissAlert("w1");
        // dismissAlert records the id, and a warning with a recorded id is filtered out.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aClosedUpdateAlertStaysClosedUnlessTheUpdateIsForced() {
        alert("u1", "App Update", "Fresh App", "3.0.0", false);
        assertEquals("u1", shown().get(0).getAlertId());
        settings.addAlert("u1");
        // addAlert marks the update alert as closed, which hides it while its ForceUpdate is
        // false.
        assertTrue(shown().isEmpty());

        api.outageAlerts().clear();
        alert("u1", "App Update", "Fresh App", "3.0.0", true);
        // The same id with ForceUpdate true is shown again even though it was closed.
        assertEquals("u1", shown().get(0).getAlertId());
    }

    @Test
    public void aRestartKeepsTheChosenStoreAndADismissedAlert() {
        settings.setStore(app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0));
        settings.dismissAlert("w1");

        // A cold start: the application is created again over the stored settings.
        RuntimeEnvironment.getApplication().onCreate();
        // Read from the graph that the new onCreate built, these settings must still hold both the
        // store and the dismissal saved above.
        AppSettingsDataSource restarted = TaltelinApp.getDataComponent().getAppSettings();
        assertEquals(101, restarted.getStore().getNumber());
        assertTrue(restarted.isAlertDismissed("w1"));
    }

    @Test
    public void anUpdateAlertForAnOlderVersionIsNotShown() {
        alert("u0", "App Update", "Fresh App", "2.0.0", false);
        // 2.0.0 is older than the 2.24.0 passed in, so this update is not offered, whereas 3.0.0
        // in the earlier test was.
        assertTrue(shown().isEmpty());
    }
}
