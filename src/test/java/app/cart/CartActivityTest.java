/*
 * Drives CartActivity under Robolectric against a local API server and checks what the cart screen
 * shows and what the cart use case keeps. Each test starts as a guest at a store and puts lines
 * into the cart through CartTesting before the activity is built. It then opens the activity and
 * waits until CartFragment is current and, where needed, until the last-minute list has loaded.
 * Helpers lay out the product list to find a row by its title, tap a control in that row, read the
 * total text and find a shown alert by its message. The expected totals are worked out from the
 * store's prices.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.cart.list.CartFragment;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.cart.CartActivity;
import androidx.fragment.app.Fragment;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Thickness;
import com.taltelin.orderahead.owen.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cart screen as the manifest starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends ApiTest {

    private AppComponent app;

    @Before
    public void session() {
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
    }

    private CartActivity open() throws InterruptedException {
        // setup() runs the activity up to resumed and visible; the fragment can arrive later, so
        // the test waits until it is current.
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        AppTest.await(() -> activity.getCurrentFragment() instanceof CartFragment);
        return activity;
    }

    @Test
    public void theCartShowsItsLinesTotalAndLastMinuteItems() throws InterruptedException {
        CartTesting.addToCart(app, CartTesting.line(app, "12", "Rotisserie Chicken", 2));
        CartActivity activity = open();
        RecyclerView related = activity.findViewById(ViewIds.f_cart_rv_last_minute_products);
        // The last-minute list fills asynchronously, so the test waits until it has at least one
        // item.
        AppTest.await(() -> related.getAdapter().getItemCount() > 0);

        RecyclerView lines = activity.findViewById(ViewIds.f_cart_rv_products);
        assertEquals(1, lines.getAdapter().getItemCount());
        String total = ((TextView) activity.findViewById(ViewIds.f_cart_tv_order_total)).getText().toString();
        // Two at the store's special price of 5.99.
        assertTrue(total, total.contains("11.98"));
        // With an item in the cart, the last-product sheet is shown.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.f_cart_bsl_last_product).getVisibility());
    }

    /**
     * The view's bounds in screen coordinates, from its on-screen origin plus its width and
     * height.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void theCartButtonLeavesCheckoutUncovered() throws InterruptedException {
        CartTesting.addToCart(app, CartTesting.line(app, "12", "Rotisserie Chicken", 1));
        CartActivity activity = open();
        View checkout = activity.findViewById(ViewIds.f_cart_tv_checkout);
        // A width above zero means checkout has been laid out, so its rectangle is meaningful.
        AppTest.await(() -> checkout.isShown() && checkout.getWidth() > 0);

        Rect button = onScreen(activity.findViewById(ViewIds.a_cart_fab_cart));
        // Rect.intersects needs a real overlap; rectangles that only share an edge do not count.
        assertFalse(button + " covers " + onScreen(checkout), Rect.intersects(button, onScreen(checkout)));
    }

    private static String total(CartActivity activity) {
        return ((TextView) activity.findViewById(ViewIds.f_cart_tv_order_total)).getText().toString();
    }

    /** The cart row showing the product of that name (the refresh may change the rows' order). */
    private static View row(CartActivity activity, String name) {
        RecyclerView lines = activity.findViewById(ViewIds.f_cart_rv_products);
        // The list is measured unbounded and laid out by hand at 1000x4000 so its rows exist as
        // children; a row outside that area would not be found.
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 4000);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View row = lines.getChildAt(i);
            // Exact title match; the first matching child is returned.
            if (((TextView) row.findViewById(ViewIds.r_cart_product_tv_product_title)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The cart opened with chickens and baguettes, once its last-minute products have loaded. */
    private CartActivity openWith(int chickens, int baguettes) throws InterruptedException {
        CartTesting.addToCart(app, CartTesting.line(app, "12", "Rotisserie Chicken", chickens));
        CartTesting.addToCart(app, CartTesting.line(app, "22", "French Baguette", baguettes));
        // Both lines are in the cart before the activity is created, so its first load shows them.
        CartActivity activity = open();
        RecyclerView related = activity.findViewById(ViewIds.f_cart_rv_last_minute_products);
        AppTest.await(() -> related.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void tap(CartActivity activity, String name, int id) {
        // performClick calls the control's click listener directly, so the next assertion sees its
        // effect.
        row(activity, name).findViewById(id).performClick();
    }

    @Test
    public void theStepperChangesTheTotalWithinOneAndTwiceTheItemsLimit() throws InterruptedException {
        // Chicken: 5.99, order limit 4, so the stepper goes up to 8. Baguette: 1.99.
        CartActivity activity = openWith(7, 1);
        // 7 x 5.99 + 1.99 = 43.92.
        assertTrue(total(activity), total(activity).contains("43.92"));

        tap(activity, "Rotisserie Chicken", ViewIds.v_quantity_stepper_iv_increase);
        // One more chicken: 8 x 5.99 + 1.99 = 49.91.
        assertTrue(total(activity), total(activity).contains("49.91"));
        // A ninth chicken and a baguette count of zero are both refused, so the total stays at
        // 49.91 and both buttons end up disabled.
        tap(activity, "Rotisserie Chicken", ViewIds.v_quantity_stepper_iv_increase);
        tap(activity, "French Baguette", ViewIds.v_quantity_stepper_iv_decrease);
        assertTrue("no step above 8 or below 1: " + total(activity), total(activity).contains("49.91"));
        assertFalse(row(activity, "Rotisserie Chicken").findViewById(ViewIds.v_quantity_stepper_iv_increase).isEnabled());
        assertFalse(row(activity, "French Baguette").findViewById(ViewIds.v_quantity_stepper_iv_decrease).isEnabled());

        // One step down gives back 43.92, and the quantity is 7 chickens + 1 baguette = 8.
        tap(activity, "Rotisserie Chicken", ViewIds.v_quantity_stepper_iv_decrease);
        assertTrue(total(activity), total(activity).contains("43.92"));
        assertEquals(8, app.getCartUseCase().getTotalQuantity());
    }

    @Test
    public void deletingEveryItemLeavesTheEmptyCart() throws InterruptedException {
        // Starts at 2 x 5.99 + 1.99 = 13.97; removing the baguette leaves 11.98 and one line.
        CartActivity activity = openWith(2, 1);

        tap(activity, "French Baguette", ViewIds.r_cart_product_iv_delete);
        assertTrue(total(activity), total(activity).contains("11.98"));
        assertEquals(1, app.getCartUseCase().getCartProducts().size());

        // Removing the last line hides the checkout bar and the last-product sheet and shows the
        // empty-cart view.
        tap(activity, "Rotisserie Chicken", ViewIds.r_cart_product_iv_delete);
        assertTrue(app.getCartUseCase().getCartProducts().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.f_cart_ll_empty_cart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.f_cart_rl_checkout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.f_cart_bsl_last_product).getVisibility());
    }

    @Test
    public void anItemAddedToTheEmptiedCartBringsBackCheckoutAndAPlainRow() throws InterruptedException {
        // The deleted line carries a thickness; the row checked at the end is a line added without
        // one.
        CartProduct sliced = CartTesting.line(app, "12", "Rotisserie Chicken", 1);
        sliced.setThickness(true);
        sliced.setThickness(Thickness.Companion.getDefault());
        CartTesting.addToCart(app, sliced);
        CartActivity activity = open();
        RecyclerView related = activity.findViewById(ViewIds.f_cart_rv_last_minute_products);
        AppTest.await(() -> related.getAdapter().getItemCount() > 0);
        tap(activity, "Rotisserie Chicken", ViewIds.r_cart_product_iv_delete);
        assertEquals(View.GONE, activity.findViewById(ViewIds.f_cart_rl_checkout).getVisibility());

        // Another screen adds a plain item over the cart; the cart shows again when it closes.
        CartTesting.addToCart(app, CartTesting.line(app, "22", "French Baguette", 1));
        Fragment cart = activity.getCurrentFragment();
        // commitNow applies each transaction before it returns, so the checks below run after the
        // fragment is shown again.
        activity.getSupportFragmentManager().beginTransaction().hide(cart).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(cart).commitNow();

        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.f_cart_rl_checkout).getVisibility());
        // The baguette has no ingredients or thickness, so its row hides the ingredient text.
        assertEquals(View.GONE, row(activity, "French Baguette").findViewById(ViewIds.r_cart_product_tv_product_ingredient).getVisibility());
    }

    /** The shown alert with that message, if any (other dialogs may be shown after it). */
    private static AlertDialog dialogSaying(String message) {
        // Goes through every dialog shown so far and returns the first AlertDialog that is still
        // showing with exactly that message; String.valueOf turns a null message into "null".
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void aPriceChangedSinceAddingIsAnnouncedAndTheNewPriceCounts() throws InterruptedException {
        CartProduct chicken = CartTesting.line(app, "12", "Rotisserie Chicken", 2);
        // Stored at 4.99 while the store charges 5.99, so opening the cart should announce the
        // change.
        chicken.setSpecialPrice(4.99);
        CartTesting.addToCart(app, chicken);
        CartActivity activity = open();
        String message = activity.getString(R.string.f_cart_price_changed_message);
        AppTest.await(() -> dialogSaying(message) != null);

        // Confirming takes the new price; idle() runs what the click posted, after which the total
        // is 2 x 5.99 = 11.98 and the line holds 5.99.
        dialogSaying(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(total(activity), total(activity).contains("11.98"));
        assertEquals(5.99, app.getCartUseCase().getCartProducts().get(0).getSpecialPrice(), 0.001);
    }

    @Test
    public void anItemTheStoreNoLongerHasIsRemovedThroughTheDialog() throws InterruptedException {
        CartTesting.addToCart(app, CartTesting.line(app, "12", "Rotisserie Chicken", 2));
        CartProduct gone = CartTesting.line(app, "12", "Chicken Tenders Meal", 1);
        // With its id replaced, this is the line the store no longer has.
        gone.setId("9999");
        CartTesting.addToCart(app, gone);
        CartActivity activity = open();
        // Built from the same string resource with the product name filled in, so the text must
        // match the app's formatting exactly.
        String message = activity.getString(R.string.f_cart_unavailable_items_alert, "Chicken Tenders Meal");
        AppTest.await(() -> dialogSaying(message) != null);

        dialogSaying(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the confirmation only the chicken line is left, both in the cart and in the list,
        // and the total is 2 x 5.99 = 11.98.
        assertEquals(1, app.getCartUseCase().getCartProducts().size());
        assertEquals(1, ((RecyclerView) activity.findViewById(ViewIds.f_cart_rv_products)).getAdapter().getItemCount());
        assertTrue(total(activity), total(activity).contains("11.98"));
    }
}
