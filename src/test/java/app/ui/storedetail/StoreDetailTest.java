package app.ui.storedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.ViewIds;
import app.error.mapping.HomeDepartmentsFragment;
import app.feedback.SendFeedbackFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.google.android.material.navigation.NavigationView;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The store detail screen, opened from the main screen's drawer, over the saved store. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest extends ApiTest {

    private Store store;

    @Before
    public void saveStore() {
        AppTest.setUpDevice();
        TaltelinApp.getDataComponent().getAuthorizeSessionUseCase()
                .execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        store = TaltelinApp.getDataComponent().getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery(
                "OWEN", new GetStoresByDivisionUseCase.ByAddress("Riverton", 1))).blockingGet().get(0);
        // Saved before the main screen starts, so the detail screen reads this store.
        TaltelinApp.getDataComponent().getAppSettings().setStore(store);
    }

    @Test
    public void showsTheSavedStoreAndSendsCallDirectionsChangeAndFeedbackOut() throws Exception {
        MainActivity main = AppTest.startMainScreen();
        ((NavigationView) main.findViewById(ViewIds.a_main_nv_drawer_menu)).getMenu().performIdentifierAction(ViewIds.m_drawer_store, 0);
        AppTest.await(() -> main.getCurrentFragment() instanceof StoreDetailFragment);
        ShadowActivity shadow = shadowOf(main);
        // Drains every intent started while the main screen opened. After this, each later
        // getNextStartedActivity returns the intent from the click just before it.
        while (shadow.getNextStartedActivity() != null) { }
        assertEquals(store.getName(), ((TextView) main.findViewById(ViewIds.f_store_detail_tv_store_name)).getText().toString());
        // Uses contains, not equality, because the address line holds more than the city.
        assertTrue(((TextView) main.findViewById(ViewIds.f_store_detail_tv_address)).getText().toString().contains(store.getCity()));

        main.findViewById(ViewIds.f_store_detail_tv_phone_number).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the store's phone as a tel URI: tel: followed by the number
        // exactly as the store holds it.
        assertEquals("tel:" + store.getPhone(), dial.getDataString());

        main.findViewById(ViewIds.f_store_detail_tv_get_direction).performClick();
        // The directions link is the maps directions URL, with the destination written as
        // latitude, a comma, then longitude.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=" + store.getLatitude() + "," + store.getLongitude(),
                shadow.getNextStartedActivity().getDataString());

        // A new store chosen in store selection comes back to this screen (request 112).
        main.findViewById(ViewIds.f_store_detail_bt_change_store).performClick();
        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        assertEquals(StoreSelectionActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(112, change.requestCode);
        // Cleared first, so the assertion below can pass only if the returned result set the flag.
        HomeDepartmentsFragment.Companion.setShouldRefresh(false);
        // The test returns RESULT_OK with an empty intent, carrying no data.
        shadow.receiveResult(change.intent, Activity.RESULT_OK, new Intent());
        assertTrue(HomeDepartmentsFragment.Companion.getShouldRefresh());

        main.findViewById(ViewIds.f_store_detail_tv_send_feedback).performClick();
        // Feedback opens as a fragment inside the main screen, not as a new activity.
        AppTest.await(() -> main.getCurrentFragment() instanceof SendFeedbackFragment);
    }
}
