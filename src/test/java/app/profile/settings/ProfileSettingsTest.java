/*
 * Tests the profile screen opened from the main screen's navigation drawer, against the test API
 * with a store saved before each test. openProfile starts the main screen, fires the drawer's
 * account item, runs the main looper and clears the queue of started intents. clickAndAnswer then
 * clicks a row, checks the request code of the activity started for a result and delivers a result
 * back, so the screen's result handling runs without the sign-in or store-selection screens.
 * Sign-in goes through the use case before the result arrives, so the session is already in place
 * when result 111 is handled.
 */
package app.profile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.ViewIds;
import app.di.AppComponent;
import app.error.mapping.HomeDepartmentsFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.SignInUseCase;
import com.google.android.material.navigation.NavigationView;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.activities.signin.SignInActivity;
import com.taltelin.orderahead.activities.splash.SplashActivity;
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.owen.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile screen, opened from the main screen's drawer: signed-in and signed-out groups,
 * results 111/112, sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest extends ApiTest {

    private AppComponent app;
    private MainActivity activity;

    @Before
    public void setUp() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        // Every test starts with the first store near these coordinates saved.
        app.getAppSettings().setStore(storeAt(39.11, -94.63));
    }

    private Store storeAt(double latitude, double longitude) {
        // get(0) takes the first store returned and throws if there is none.
        return app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(latitude, longitude, 1))).blockingGet().get(0);
    }

    private void signIn() {
        app.getSignInUseCase().execute(new SignInUseCase.SignInParams("OWEN", "jane@example.com", "Secret123")).blockingAwait();
    }

    private void openProfile() throws InterruptedException {
        activity = AppTest.startMainScreen();
        ((NavigationView) activity.findViewById(ViewIds.a_main_nv_drawer_menu)).getMenu().performIdentifierAction(ViewIds.m_account, 0);
        // Idling runs the navigation queued by the drawer action; the empty loop that follows pops
        // every queued started intent, so later lookups see only what the test's own clicks start.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a row and answers the screen it started for a result with resultCode. */
    private Intent clickAndAnswer(int id, int requestCode, int resultCode) {
        activity.findViewById(id).performClick();
        // Takes the next activity started for a result, which has to carry the request code the
        // caller expects.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // receiveResult with null data delivers resultCode for that intent, and idling the looper
        // lets the screen react before the caller asserts.
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is returned so the caller can check its component and extras.
        return started.intent;
    }

    @Test
    public void aGuestSignsInFromTheProfileAndResult111ShowsTheAccount() throws Exception {
        openProfile();
        assertTrue(shown(ViewIds.f_profile_settings_tv_sign_in));
        assertFalse(shown(ViewIds.f_profile_settings_tv_sign_out));

        // Signing in before answering means the screen finds a signed-in session when result 111
        // arrives.
        signIn();
        Intent started = clickAndAnswer(ViewIds.f_profile_settings_tv_sign_in, 111, Activity.RESULT_OK);

        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        // The SCREEN extra picks the sign-in screen; -1 as the default tells a missing extra apart
        // from any screen value.
        assertEquals(SignInActivity.Screen.SIGN_IN.getValue(), started.getIntExtra("SCREEN", -1));
        assertTrue(shown(ViewIds.f_profile_settings_tv_sign_out));
        assertEquals("jane@example.com", text(ViewIds.f_profile_settings_tv_email));
        assertEquals(app.getAppSettings().getStore().getName(), text(ViewIds.f_profile_settings_tv_store_name));
    }

    @Test
    public void createAccountOpensSignInOnItsScreenAndACancelledResultKeepsTheGuest() throws Exception {
        openProfile();
        Intent started = clickAndAnswer(ViewIds.f_profile_settings_btn_create_account, 111, Activity.RESULT_CANCELED);

        // Create account starts the same sign-in activity with request code 111, only with a
        // different SCREEN value.
        assertEquals(SignInActivity.Screen.CREATE_ACCOUNT.getValue(), started.getIntExtra("SCREEN", -1));
        assertTrue(shown(ViewIds.f_profile_settings_tv_sign_in));
    }

    @Test
    public void result112ShowsTheNewStoreAndReloadsItsDepartmentsWithoutAnError() throws Exception {
        signIn();
        openProfile();
        Store newStore = storeAt(38.95, -94.67);
        // The new store is saved before result 112 is delivered, so the profile has a different
        // store to show.
        app.getAppSettings().setStore(newStore);
        Intent started = clickAndAnswer(ViewIds.f_profile_settings_tv_change_store, 112, Activity.RESULT_OK);

        assertEquals(StoreSelectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newStore.getName(), text(ViewIds.f_profile_settings_tv_store_name));
        // The home screen is told to reload its departments after the store change.
        assertTrue(HomeDepartmentsFragment.Companion.getShouldRefresh());
        // Waits for home's loading to finish, then checks that no dialog, such as an error, was
        // shown.
        AppTest.await(() -> activity.findViewById(ViewIds.v_content_load_progress).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAccountLinkOpensInABrowser() throws Exception {
        signIn();
        openProfile();
        activity.findViewById(ViewIds.f_profile_settings_tv_account_link).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent's data is the account-link string resource.
        assertEquals(activity.getString(R.string.app_account_link), browser.getDataString());
    }

    @Test
    public void signingOutClearsTheSessionKeepsTheTourVersionAndOpensTheIntro() throws Exception {
        signIn();
        // A version is set before sign-out, so the test can check that it survives.
        app.getAppSettings().setUpcomingFeatureVersionName("2.24.0");
        openProfile();
        activity.findViewById(ViewIds.f_profile_settings_tv_sign_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking sign-out only opens the confirmation; the session is still signed in until the
        // positive button is pressed.
        assertFalse(app.getAppSettings().isGuest());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Sign-out opens the splash activity on its intro screen and finishes the main screen.
        assertEquals(SplashActivity.Screen.INTRO_EXPERIENCE.getValue(), splash.getIntExtra("SCREEN", -1));
        assertTrue(activity.isFinishing());
        assertTrue(app.getAppSettings().isGuest());
        // The customer and store are cleared, while the upcoming-feature version name is kept.
        assertNull(app.getAppSettings().getCustomer());
        assertNull(app.getAppSettings().getStore());
        assertEquals("2.24.0", app.getAppSettings().getUpcomingFeatureVersionName());
    }
}
