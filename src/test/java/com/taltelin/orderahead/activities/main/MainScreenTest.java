/*
 * Drives the main activity under Robolectric after a session for division 16 is authorized against
 * the test API that ApiTest provides. Each test either saves a store through the same use case the
 * app uses or leaves none saved. It then builds MainActivity and polls through AppTest.await for
 * the department tabs or dialog that load asynchronously. Finally it checks the views and the
 * intents the activity starts. The setup must run before any helper, because chooseStore reads the
 * component that the setup stores.
 */
package com.taltelin.orderahead.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import app.ViewIds;
import app.di.AppComponent;
import app.error.mapping.HomeDepartmentsFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.OutageAlertsTest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.taltelin.orderahead.core.TaltelinApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the app starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ApiTest {

    /**
     * Dependency component taken from the app after device setup; the setup and chooseStore both
     * use it, so it is null until startSession has run.
     */
    private AppComponent app;

    @Before
    public void startSession() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        // The session must be authorized before any use case runs; blockingAwait makes the setup
        // wait for it and rethrows the error if it fails.
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
    }

    /**
     * Saves the first store that the store query returns for these coordinates into app settings,
     * so the next MainActivity finds a store; get(0) throws if the query returns none.
     */
    private void chooseStore() {
        app.getAppSettings().setStore(app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0));
    }

    /**
     * Returns 0 while the tab layout is not yet in the view tree, so it can be polled before the
     * home fragment is attached.
     */
    private static int departmentTabs(MainActivity activity) {
        TabLayout tabs = activity.findViewById(ViewIds.f_home_tl_department_groups);
        return tabs == null ? 0 : tabs.getTabCount();
    }

    @Test
    public void homeShowsTheStoresDepartmentGroupsAndTheBarsOpenSearchAndCart() throws Exception {
        chooseStore();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Department groups load in the background, so the test polls until at least one tab
        // exists before reading any of them.
        AppTest.await(() -> departmentTabs(activity) > 0);
        TabLayout tabs = activity.findViewById(ViewIds.f_home_tl_department_groups);
        assertEquals("Deli", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(ViewIds.f_home_vp_departments_group);
        // Each tab must have exactly one page in the pager.
        assertEquals(tabs.getTabCount(), pager.getAdapter().getCount());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(ViewIds.v_main_ll_search_bar).performClick();
        // The search bar must start its screen for a result; the queue is read right after the
        // click, so the intent found here is the one that click started.
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals(114, search.requestCode);
        assertTrue(search.intent.getComponent().getClassName().endsWith("SearchActivity"));

        activity.findViewById(ViewIds.v_main_fab_cart).performClick();
        assertEquals(113, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void anUpdateAlertsUpdateButtonOpensTheAppsStorePage() throws Exception {
        chooseStore();
        // The alert is removed from the API's alert list in the finally block, or it would stay
        // there and show up in later tests.
        JsonObject update = OutageAlertsTest.alert("update-9", "App Update", "Fresh App", "9.0.0", false);
        try {
            MainActivity activity = AppTest.startMainScreen();
            // The dialog appears only after the alerts are fetched, so the test polls for it
            // before pressing its neutral button.
            AppTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            AppTest.await(() -> true);

            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.taltelin.orderahead.owen", store.getDataString());
            // For an update alert built with false as its last argument, the activity keeps
            // running after the store page opens.
            assertFalse(activity.isFinishing());
        } finally {
            api.outageAlerts().remove(update);
        }
    }

    @Test
    public void withoutAStoreTheStoreIsAskedForAndItsDepartmentsLoadWhenChosen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // With no store saved, setup alone must already have started store selection, with the
        // same request code that the splash tests expect.
        ShadowActivity.IntentForResult storeSelection = shadow.getNextStartedActivityForResult();
        assertEquals(112, storeSelection.requestCode);
        AppTest.await(() -> true);
        // Without a store, no department tabs are built.
        assertEquals(0, departmentTabs(activity));

        // The store is saved before the result is delivered, because the result intent is empty
        // and the activity must find the chosen store in settings.
        chooseStore();
        shadow.receiveResult(storeSelection.intent, android.app.Activity.RESULT_OK, new Intent());

        AppTest.await(() -> departmentTabs(activity) > 0);
        assertTrue(activity.getCurrentFragment() instanceof HomeDepartmentsFragment);
    }
}
