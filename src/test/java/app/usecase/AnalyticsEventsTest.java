package app.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.google.gson.JsonObject;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The events the screens send, through the app's own use cases, as the API stand-in receives them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest extends ApiTest {

    private AppComponent app;

    @Before
    public void guestWithAStore() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("OWEN")).blockingAwait();
        Store store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.62, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
    }

    @Test
    public void anEventCarriesTheDeviceFields() throws Exception {
        // The index the event sent by this test will take, since earlier tests may already have
        // sent others.
        int before = api.analyticsEvents().size();
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Department", "Deli");

        app.getAnalyticsUseCase().execute(new AnalyticsUseCase.AnalyticEventParams("Select Department", properties));

        AppTest.await(() -> api.analyticsEvents().size() > before);
        String sent = api.analyticsEvents().get(before).toString();
        // Checked as text: the event name, the property value, the device id written by
        // setUpDevice, and the platform.
        for (String field : new String[] {"Select Department", "Deli", "0123456789abcdef", "Android"}) {
            assertTrue(sent, sent.contains(field));
        }
    }

    @Test
    public void aSessionStartCarriesTheSessionDeviceAndStore() throws Exception {
        int before = api.mlAnalyticsEvents().size();

        app.getSessionAnalyticsTracker().startSession();

        AppTest.await(() -> api.mlAnalyticsEvents().size() > before);
        JsonObject sent = api.mlAnalyticsEvents().get(before);
        assertEquals("START_SESSION", sent.get("EventName").getAsString());
        assertEquals(app.getAppSettings().getSessionId(), sent.get("SessionId").getAsString());
        assertEquals("0123456789abcdef", sent.get("DeviceId").getAsString());
        assertEquals(String.valueOf(app.getAppSettings().getStore().getNumber()), sent.get("StoreNo").getAsString());
        // Setup never signs in, so the session must be reported as a guest's.
        assertFalse("a guest", sent.get("IsLoginUser").getAsBoolean());
    }
}
