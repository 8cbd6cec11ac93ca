/*
 * Robolectric tests that show OrderConfirmationFragment over a CartActivity for one placed order
 * and drive its rate-the-app form. The order's third number, 77, must come back as OrderSequence
 * in each rating sent. Each test taps stars, reasons and Submit through tap, reads refusals with
 * lastDialogMessage, and checks the JSON ratings collected by the inherited api object. A valid
 * rating both reaches the server and dismisses the dialog.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.ui.orderconfirmation.OrderConfirmationFragment;
import com.google.gson.JsonObject;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.owen.R;
import java.util.ArrayList;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order confirmation dialog with its rate-the-app form, as checkout's caller shows it. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationTest extends ApiTest {

    private AppComponent app;
    private CartActivity activity;
    private OrderConfirmationFragment confirmation;

    @Before
    public void showConfirmation() throws InterruptedException {
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
        app.getAppSettings().setGuid("guest-guid");
        // Started without an intent; it only hosts the dialog fragment.
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ArrayList<Order> orders = new ArrayList<>();
        orders.add(new Order("o1", 4321, 77, 101, Order.STATUS.PLACED, DateTimeUtils.currentTimeMillis(), new ArrayList<>(), false));
        confirmation = OrderConfirmationFragment.Factory.newInstance(orders);
        // show() commits asynchronously, so the view is awaited before any test touches it.
        confirmation.show(activity.getSupportFragmentManager(), "confirmation");
        AppTest.await(() -> confirmation.getView() != null
                && confirmation.getView().findViewById(ViewIds.df_app_rating_tv_submit) != null);
    }

    private void tap(int id) {
        // requireView throws once the dialog is dismissed, so taps only work while it is showing.
        confirmation.requireView().findViewById(id).performClick();
    }

    private static String lastDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message of the newest alert dialog, which is how the form reports a missing
        // rating, reason or comment.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theOrdersAndStoreAreShownAndAFiveStarRatingIsSent() throws InterruptedException {
        RecyclerView orders = confirmation.requireView().findViewById(ViewIds.df_order_confirmation_rv_orders_detail);
        assertEquals(1, orders.getAdapter().getItemCount());
        // The phone shown is the store saved by guestAtStore.
        assertEquals(app.getAppSettings().getStore().getPhone(),
                ((TextView) confirmation.requireView().findViewById(ViewIds.df_order_confirmation_tv_phone_number)).getText().toString());

        // Five stars needs no reason or comment, so Submit sends at once.
        tap(ViewIds.v_rate_iv_five_star);
        tap(ViewIds.df_app_rating_tv_submit);
        // Waits for both the sent rating and the dismissal, since each happens after the request
        // completes.
        AppTest.await(() -> api.appRatings().stream().anyMatch(r -> r.get("AppRating").getAsInt() == 5) && !confirmation.isAdded());

        JsonObject sent = api.appRatings().stream().filter(r -> r.get("AppRating").getAsInt() == 5).findFirst().get();
        assertEquals(77, sent.get("OrderSequence").getAsInt());
    }

    /**
     * Submit is refused at each step: with no stars, with three stars and no reason, then with the
     * sixth reason picked (the one needing a comment) but no comment. It only sends once the
     * comment is typed.
     */
    @Test
    public void belowFiveStarsAReasonIsNeededAndOtherNeedsAComment() throws InterruptedException {
        tap(ViewIds.df_app_rating_tv_submit);
        assertEquals(activity.getString(R.string.df_app_rating_rate_require_msg), lastDialogMessage());

        tap(ViewIds.v_rate_iv_three_star);
        tap(ViewIds.df_app_rating_tv_submit);
        assertEquals(activity.getString(R.string.df_app_rating_feedback_require_msg), lastDialogMessage());

        RecyclerView reasons = confirmation.requireView().findViewById(ViewIds.df_app_rating_rv_reasons);
        // Measure and layout make the list bind rows; without them
        // findViewHolderForAdapterPosition returns null.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        // Position 5 is the sixth reason, which the sent JSON reports as AppReason6.
        reasons.findViewHolderForAdapterPosition(5).itemView.performClick();
        tap(ViewIds.df_app_rating_tv_submit);
        assertEquals(activity.getString(R.string.df_app_rating_additional_comment_require_msg), lastDialogMessage());

        assertTrue(confirmation.isAdded());
        // The three refused submits sent nothing for this order and left the dialog open.
        assertFalse(api.appRatings().stream().anyMatch(r -> r.get("OrderSequence").getAsInt() == 77));

        ((EditText) confirmation.requireView().findViewById(ViewIds.df_app_rating_et_comment)).setText("No receipt by email");
        tap(ViewIds.df_app_rating_tv_submit);
        AppTest.await(() -> api.appRatings().stream().anyMatch(r -> r.get("AppRating").getAsInt() == 3) && !confirmation.isAdded());
        JsonObject sent = api.appRatings().stream().filter(r -> r.get("AppRating").getAsInt() == 3).findFirst().get();
        assertEquals(77, sent.get("OrderSequence").getAsInt());
        // Only the picked reason is true in the AppReason object, with AppReason1 shown as false.
        assertTrue(sent.getAsJsonObject("AppReason").get("AppReason6").getAsBoolean());
        assertFalse(sent.getAsJsonObject("AppReason").get("AppReason1").getAsBoolean());
        assertEquals("No receipt by email", sent.get("AppRatingReason").getAsString());
    }
}
