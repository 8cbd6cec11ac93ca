/*
 * Starts the app the way a launcher does and follows SplashActivity through session start, the
 * intro screen, the feature tour and the hand-off to store selection or the main screen. Helpers
 * build the activity from the package's launch intent and poll with both real sleeps and advanced
 * main-looper time. Other helpers read the current intro fragment, its tour dialog child and the
 * saved settings. Tests change settings or the API's next response before launching, because the
 * splash reads them at start.
 */
package com.taltelin.orderahead.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.data.source.AppSettingsDataSource;
import app.intro.experience.IntroExperienceFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.ui.splash.SplashFragment;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.google.gson.Gson;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.owen.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mivanix.view.UpcomingFeatureDialogFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launch through the manifest's launcher against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ApiTest {

    @Before
    public void device() {
        // Device setup runs before every test, so it comes before any launch reads the settings.
        AppTest.setUpDevice();
    }

    /**
     * Builds the activity from the launch intent that the package manager resolves for this
     * package, so it starts from whatever the manifest marks as the launcher. Extras are merged
     * into that intent when given, and the main looper is drained once so that work posted during
     * start-up runs.
     */
    static SplashActivity launch(Intent extras) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) intent.putExtras(extras);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Like AppTest.await, but the main looper's clock runs too, so the splash animation ends. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds. In each round, 50 ms of real sleep lets background work finish and
        // 200 ms of looper time is run. A condition therefore gets about 5 s of wall time and 20 s
        // of looper time before the final assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static AppSettingsDataSource settings() {
        return TaltelinApp.getDataComponent().getAppSettings();
    }

    static IntroExperienceFragment intro(SplashActivity activity) throws InterruptedException {
        await(() -> activity.getCurrentFragment() instanceof IntroExperienceFragment);
        return (IntroExperienceFragment) activity.getCurrentFragment();
    }

    /**
     * Searches the intro's child fragments for the tour dialog and returns null when none is
     * attached; the tests use the null to check that no tour showed.
     */
    static UpcomingFeatureDialogFragment tour(IntroExperienceFragment intro) {
        for (Fragment f : intro.getChildFragmentManager().getFragments()) {
            if (f instanceof UpcomingFeatureDialogFragment) return (UpcomingFeatureDialogFragment) f;
        }
        return null;
    }

    @Test
    public void aFailedSessionStartShowsTheErrorDialog() throws Exception {
        // Only the next token call fails, with a 502 and an HTML body instead of JSON, so the
        // failure lands on the session start.
        api.failNext("oauth/token", 502, "<html><body>Bad Gateway</body></html>");
        SplashActivity activity = launch(null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertEquals(activity.getString(R.string.unknown_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void firstLaunchAuthorizesAndShowsTheIntroWithoutTour() throws Exception {
        IntroExperienceFragment intro = intro(launch(null));
        assertNull(tour(intro));
        // A first launch counts as having seen this version's tour.
        assertEquals("2.24.0", settings().getUpcomingFeatureVersionName());
    }

    @Test
    public void newOrderWithoutStoreSelectsAStoreThenOpensHome() throws Exception {
        SplashActivity activity = launch(null);
        intro(activity).requireView().findViewById(R.id.f_intro_experience_btn_new_order).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult selection = shadow.getNextStartedActivityForResult();
        assertEquals(StoreSelectionActivity.class.getName(), selection.intent.getComponent().getClassName());
        assertEquals(112, selection.requestCode);
        // startActivityForResult also records its intent in the plain started-activity queue;
        // reading it here empties that queue, so the next read returns the main screen intent.
        shadow.getNextStartedActivity();

        // The result carries no data intent; RESULT_OK alone must be enough for the splash to move
        // on to the main screen.
        shadow.receiveResult(selection.intent, Activity.RESULT_OK, null);
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.MainScreen.HOME.getPosition(), main.getIntExtra("SCREEN", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reorderWithAStoreSavedOpensRecentOrders() throws Exception {
        // A store saved before launch lets reorder go straight to the main screen, with no store
        // selection step.
        settings().setStore(new Gson().fromJson("{\"name\":\"Main St\",\"number\":7}", Store.class));
        SplashActivity activity = launch(null);
        intro(activity).requireView().findViewById(R.id.f_intro_experience_btn_reorder).performClick();

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.MainScreen.RECENT_ORDER.getPosition(), main.getIntExtra("SCREEN", -1));
    }

    @Test
    public void tourOfANewVersionShowsOnceAndDoneIsRemembered() throws Exception {
        // Storing 2.23.0, older than the 2.24.0 saved after a launch, makes the tour show.
        settings().setUpcomingFeatureVersionName("2.23.0");
        SplashActivity activity = launch(null);
        IntroExperienceFragment intro = intro(activity);
        // The dialog fragment is attached before its view exists, so both are polled.
        await(() -> tour(intro) != null && tour(intro).getView() != null);
        // The stand-in's tour for 2.24.0 has one picture: done shows at once.
        View done = tour(intro).requireView().findViewById(R.id.df_upcoming_feature_tv_done);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        await(() -> tour(intro) == null);
        assertEquals("2.24.0", settings().getUpcomingFeatureVersionName());

        // A second launch, with 2.24.0 now saved, shows no tour.
        assertNull(tour(intro(launch(null))));
    }

    @Test
    public void signOutStartOpensTheIntroWithoutTheSplash() throws Exception {
        // The SCREEN extra with the intro value skips the splash, so the intro is current after
        // one more looper drain with no polling.
        Intent extras = new Intent().putExtra("SCREEN", SplashActivity.Screen.INTRO_EXPERIENCE.getValue());
        SplashActivity activity = launch(extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof IntroExperienceFragment);
    }

    @Test
    public void notificationTapRunsTheSplash() throws Exception {
        intro(launch(new Intent().putExtra("notification_click", true)));
        // The splash's session and tour check ran before the intro.
        assertEquals("2.24.0", settings().getUpcomingFeatureVersionName());
    }

    @Test
    public void connectionLostHoldsTheSplashUntilItIsBack() throws Exception {
        // The activity is only created and started, so the offline state can be applied before it
        // resumes.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start();
        SplashActivity activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, this broadcast tells the activity it is offline before it
        // resumes.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller.resume().visible();
        // These 20 rounds give about 1 s of real time and 4 s of looper time, enough for the
        // splash to react to being offline.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The no-internet dialog is up and the splash waits while offline.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentFragment() instanceof SplashFragment);

        // The restore is called directly rather than through another broadcast; after it, the
        // splash must move on to the intro.
        activity.onConnectivityRestored();
        intro(activity);
    }
}
