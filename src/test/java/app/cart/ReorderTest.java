/*
 * Drives the recent-orders reorder flow on the main screen against the test API held by the
 * ApiTest base. A signed-in user with placed orders opens the recent orders list and taps reorder
 * on the first row, which brings up a time-slot dialog. The first test checks the slot and store
 * shown in that dialog. It then checks that changing the time starts the cart's checkout screen
 * with the past lines, and that placing the order adds one order with the expected pickup date and
 * quantity. The second test opens a past item in product detail and adds it to the cart from
 * there.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.cake.ingredients.ProductDetailFragment;
import app.di.AppComponent;
import app.orders.recent.RecentOrdersFragment;
import app.orders.recent.ReorderTimeSlotDialog;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.ui.orderconfirmation.OrderConfirmationFragment;
import com.google.gson.JsonObject;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.views.QuantityStepper;
import java.time.LocalDate;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-click reorder from jane's recent orders: the store's first pickup time, place or change the time;
 * and a past item edited in product detail before it goes to the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ReorderTest extends ApiTest {

    /**
     * Component shared by setup and the tests; its settings hold the store and the cart that the
     * assertions read.
     */
    private AppComponent app;

    @Before
    public void janeWithAPastOrder() {
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
        CartTesting.signIn(app);
        // Places orders built from one line of two French Baguettes (product "22"), so the recent
        // orders list has a first row to reorder.
        CartTesting.placeOrders(app, CartTesting.line(app, "22", "French Baguette", 2), 1, 4);
    }

    /**
     * Lays the list out so its first view holder exists, clicks that row's reorder button and
     * waits until the newest dialog is a showing ReorderTimeSlotDialog, which it returns. Without
     * the measure and layout steps, findViewHolderForAdapterPosition(0) returns null and the click
     * throws.
     */
    private static ReorderTimeSlotDialog reorder(RecyclerView list) throws InterruptedException {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.r_recent_order_btn_reorder).performClick();
        AppTest.await(() -> ShadowDialog.getLatestDialog() instanceof ReorderTimeSlotDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ReorderTimeSlotDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the current text of a TextView in the dialog; an id that is missing or not a TextView
     * makes the call throw.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFirstPickupTimeIsOfferedAndTheOrderIsPlacedOrTakenToCheckout() throws InterruptedException {
        RecyclerView list = CartTesting.openRecentOrders(app);
        // The list's context is the hosting activity, whose shadow records the activity it starts
        // next.
        FragmentActivity main = (FragmentActivity) list.getContext();

        // Breads are ready two days on, from the bakery's first slot.
        ReorderTimeSlotDialog dialog = reorder(list);
        assertEquals("7:00 AM", text(dialog, ViewIds.d_reorder_tv_pickup_time));
        assertEquals(app.getAppSettings().getStore().getName(), text(dialog, ViewIds.d_reorder_tv_store_name));
        // Change time is expected to start CartActivity for a result instead of keeping the
        // dialog's slot.
        dialog.findViewById(ViewIds.d_reorder_btn_change_time).performClick();

        ShadowActivity.IntentForResult checkout = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(113, checkout.requestCode);
        Intent intent = checkout.intent;
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CartActivity.Screen.CHECKOUT, intent.getSerializableExtra("screen"));
        // The past lines arrive as a serialized list, and this unchecked cast is why the method
        // suppresses warnings.
        List<CartProduct> items = (List<CartProduct>) intent.getSerializableExtra("cart_products");
        assertEquals("French Baguette", items.get(0).getName());
        assertEquals(2, items.get(0).getQuantity());

        // The placed order is read at index before, so new orders are expected to be appended
        // after those created in setup.
        int before = api.orders().size();
        // A fresh reorder opens a new dialog, since the first one was answered with the
        // change-time tap.
        reorder(list).findViewById(ViewIds.d_reorder_btn_place_order).performClick();
        AppTest.await(() -> main.getSupportFragmentManager().findFragmentByTag(OrderConfirmationFragment.class.getSimpleName()) != null);

        assertEquals(before + 1, api.orders().size());
        JsonObject placed = api.orders().get(before);
        // The pickup date must begin with the ISO date two days from today followed by T07:00,
        // which matches the 7:00 AM slot shown.
        assertTrue(placed.get("PickupDate").getAsString().startsWith(LocalDate.now().plusDays(2) + "T07:00"));
        assertEquals(2, placed.getAsJsonArray("CartProducts").get(0).getAsJsonObject().get("Quantity").getAsInt());
    }

    @Test
    public void aPastItemOpensInProductDetailWithItsQuantityAndIsAddedFromThere() throws InterruptedException {
        RecyclerView list = CartTesting.openRecentOrders(app);
        MainActivity main = (MainActivity) list.getContext();
        // Same layout step as reorder(), so the edit button on row 0 exists to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.r_recent_order_product_tv_product_edit).performClick();
        // Waits for the fragment's view as well, because the stepper is looked up inside it.
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductDetailFragment && main.getCurrentFragment().getView() != null);

        View detail = main.getCurrentFragment().requireView();
        // The stepper starts at the past quantity of 2, not at a default.
        assertEquals(2, ((QuantityStepper) detail.findViewById(ViewIds.f_product_detail_stepper)).getValue());
        detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart).performClick();
        AppTest.await(() -> main.getCurrentFragment() instanceof RecentOrdersFragment);

        // The cart held nothing before, so its only line must be the re-added item with its
        // quantity kept.
        List<CartProduct> cart = app.getAppSettings().getCartProducts();
        assertEquals(1, cart.size());
        assertEquals("French Baguette", cart.get(0).getName());
        assertEquals(2, cart.get(0).getQuantity());
    }
}
