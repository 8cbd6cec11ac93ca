package app.ui.storedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import app.ViewIds;
import app.feedback.SendFeedbackFragment;
import app.testing.AppTest;
import app.ui.base.BaseActivity;
import app.usecase.GetStoresByDivisionUseCase;
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.owen.R;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stubs.ApiStub;

/** The store detail screen over the saved store. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {

    /** Stands in for the main screen, which shows the store detail from its drawer. */
    public static class Host extends BaseActivity {
        @Override protected int getContainerId() { return ViewIds.a_store_selection_fl_fragment_container; }
        @Override protected int getContentLayoutId() { return R.layout.a_store_selection; }
        @Override protected void setUpContent(Bundle state) { addFragment(StoreDetailFragment.Factory.newInstance(), true); }
    }

    private static ApiStub api;
    private Store store;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTest.startApi();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void saveStore() {
        AppTest.setUpDevice();
        store = TaltelinApp.getDataComponent().getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery(
                "OWEN", new GetStoresByDivisionUseCase.ByAddress("Riverton", 1))).blockingGet().get(0);
        TaltelinApp.getDataComponent().getAppSettings().setStore(store);
    }

    @Test
    public void showsTheSavedStoreAndSendsCallDirectionsChangeAndFeedbackOut() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity shadow = shadowOf(host);
        assertEquals(store.getName(), ((TextView) host.findViewById(ViewIds.f_store_detail_tv_store_name)).getText().toString());
        assertTrue(((TextView) host.findViewById(ViewIds.f_store_detail_tv_address)).getText().toString().contains(store.getCity()));

        host.findViewById(ViewIds.f_store_detail_tv_phone_number).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + store.getPhone(), dial.getDataString());

        host.findViewById(ViewIds.f_store_detail_tv_get_direction).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().contains(String.valueOf(store.getLatitude())));

        host.findViewById(ViewIds.f_store_detail_bt_change_store).performClick();
        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        assertEquals(StoreSelectionActivity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals(112, change.requestCode);

        host.findViewById(ViewIds.f_store_detail_tv_send_feedback).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentFragment() instanceof SendFeedbackFragment);
    }
}
