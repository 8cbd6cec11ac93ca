package app.ui.orderrating.pickup;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import app.ViewIds;
import app.cart.CartTesting;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.owen.R;
import com.taltelin.orderahead.views.RateView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pickup rating dialog's checks before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PickupRatingTest extends ApiTest {

    /**
     * Reads the message through the Robolectric shadow of the newest alert dialog. String.valueOf
     * turns a missing message into the text null, so the assertion fails instead of throwing.
     */
    private static String latestMessage() {
        return String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
    }

    @Test
    public void submitNeedsStarsAndBelowFiveAReason() throws Exception {
        AppTest.setUpDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PickupRatingFragment dialog = PickupRatingFragment.Companion.newInstance("order-1", 7, null, 0);
        dialog.show(activity.getSupportFragmentManager(), "rating");
        // The dialog's view is created on the main looper after show, so the clicks below must
        // wait for it.
        AppTest.await(() -> dialog.getView() != null);

        dialog.requireView().findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();
        assertEquals(activity.getString(R.string.df_pickup_rating_rate_require_msg), latestMessage());

        ((RateView) dialog.requireView().findViewById(ViewIds.df_pickup_rating_rate)).setRate(3);
        dialog.requireView().findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();
        // Three stars is below five, so submitting now requires a written reason.
        assertEquals(activity.getString(R.string.df_pickup_rating_feedback_require_msg), latestMessage());
    }

    @Test
    public void aRatingIsSentWithTheDeviceModelAndLeavesOtherSavedOrders() throws Exception {
        AppTest.setUpDevice();
        AppComponent app = CartTesting.guestAtStore();
        CartTesting.signIn(app);
        CartTesting.placeOrders(app, CartTesting.line(app, "22", "French Baguette", 1), 1, 2);
        int sequence = api.orders().get(api.orders().size() - 1).get("OrderSequence").getAsInt();
        // The saved orders hold another order, not the one rated.
        app.getAppSettings().setOrders(new ArrayList<>(List.of(new Order("another", 1, 1, 5, Order.STATUS.PLACED, 0L, new ArrayList<>(), true))));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PickupRatingFragment dialog = PickupRatingFragment.Companion.newInstance("rated", sequence, null, 0);
        dialog.show(activity.getSupportFragmentManager(), "rating");
        AppTest.await(() -> dialog.getView() != null);
        ((RateView) dialog.requireView().findViewById(ViewIds.df_pickup_rating_rate)).setRate(5);
        // Counting first makes the new rating the entry at this index, whatever earlier tests have
        // sent.
        int sent = api.orderRatings().size();
        dialog.requireView().findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();
        // Waiting until the dialog is removed from the fragment manager means the submission has
        // run before anything is read.
        AppTest.await(() -> !dialog.isAdded());

        assertEquals(app.getAppSettings().getDeviceInfo().getModel(), api.orderRatings().get(sent).get("DeviceModel").getAsString());
        // The saved order with another id is still first, so rating this order left it in place.
        assertEquals("another", app.getAppSettings().getOrders().get(0).getId());
    }
}
