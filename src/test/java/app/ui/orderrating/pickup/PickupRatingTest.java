package app.ui.orderrating.pickup;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import app.ViewIds;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.owen.R;
import com.taltelin.orderahead.views.RateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pickup rating dialog's checks before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PickupRatingTest extends ApiTest {

    private static String latestMessage() {
        return String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
    }

    @Test
    public void submitNeedsStarsAndBelowFiveAReason() throws Exception {
        AppTest.setUpDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PickupRatingFragment dialog = PickupRatingFragment.Companion.newInstance("order-1", 7, null, 0);
        dialog.show(activity.getSupportFragmentManager(), "rating");
        AppTest.await(() -> dialog.getView() != null);

        dialog.requireView().findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();
        assertEquals(activity.getString(R.string.df_pickup_rating_rate_require_msg), latestMessage());

        ((RateView) dialog.requireView().findViewById(ViewIds.df_pickup_rating_rate)).setRate(3);
        dialog.requireView().findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();
        assertEquals(activity.getString(R.string.df_pickup_rating_feedback_require_msg), latestMessage());
    }
}
