/*
 * Checks the dependency graph the application itself builds, running against the test API. Tokens
 * are stored and reused, refreshed when the server's clock has moved past them, the HTTP client is
 * built with certificate pins, and REST failures come back as the app's own error type. Setup
 * authorizes a session before each test, so settings already hold a token.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.analytics.session.error.AnalyticsException;
import app.data.source.AppSettingsDataSource;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.SignInUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubs.ApiStub;

/** The app's own AppComponent, built by TaltelinApp, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends ApiTest {

    private AppComponent app;
    private AppSettingsDataSource settings;

    @Before
    public void startSession() {
        AppTest.setUpDevice();
        // Resets the server clock, which a test may have moved, so each test starts with a token
        // that is valid now.
        api.setClock(Clock.systemDefaultZone());
        app = TaltelinApp.getDataComponent();
        settings = app.getAppSettings();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
    }

    /**
     * A call that needs the session token: it fetches stores near one location for the division
     * and blocks until the list arrives.
     */
    private List<Store> storesNearby() {
        return app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(44.98, -93.27, 1))).blockingGet();
    }

    @Test
    public void theSessionTokenIsStoredAndSentOnTheNextCall() {
        String token = settings.getAuthToken();
        assertFalse(token.isEmpty());

        assertFalse(storesNearby().isEmpty());

        assertEquals("the stored token was accepted, so no new one was fetched", token, settings.getAuthToken());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        String token = settings.getAuthToken();
        // With the server's clock two hours ahead, the test expects the stored token to be refused
        // and renewed, and the store call to succeed on its retry.
        api.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofHours(2)));

        assertFalse(storesNearby().isEmpty());

        assertNotEquals(token, settings.getAuthToken());
    }

    @Test
    public void theClientPinsTheApisHostWithTheGivenHashes() {
        String pin = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
        // Takes a base URL and a one-element pin array; createOkHttpClient gets an empty list, so
        // only the pins shape the client under test.
        OkHttpClient client = new NetworkModule("https://api.example.com/", new String[] {pin}, false)
                .createOkHttpClient(new ArrayList<>());
        // The pin set is read by reflection from the client's CertificatePinner; one pin given for
        // one host must give a size of 1.
        Set<?> pins = ReflectionHelpers.getField(client.certificatePinner(), "pins");
        assertEquals(1, pins.size());
    }

    @Test
    public void aRestErrorComesBackAsTheAppsErrorWithItsCodeAndMessage() {
        try {
            app.getSignInUseCase().execute(new SignInUseCase.SignInParams("OWEN", "jane@example.com", "wrong"))
                    .blockingAwait();
            fail("sign-in with a wrong password succeeded");
        } catch (RuntimeException wrapped) {
            AnalyticsException e = (AnalyticsException) wrapped.getCause();
            assertEquals(AnalyticsException.ErrorKind.REST_API, e.getKind());
            assertEquals(ApiStub.AUTH_FAIL, e.getError().getApiCode());
            assertTrue(e.getError().getMessage().length() > 0);
        }
    }
}
