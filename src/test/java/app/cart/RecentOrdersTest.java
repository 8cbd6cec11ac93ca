/*
 * Robolectric tests for the recent orders screen reached from the main drawer. Most tests sign a
 * customer in, place orders through CartTesting.placeOrders and open the list through
 * CartTesting.openRecentOrders. They cover paging (10, then 12), date headers, the cart cap on
 * re-adding items, taps on rows being rebound, out-of-stock rows and the empty state. A final test
 * uses a guest inside CartActivity to check the sign-in prompt. layOut fixes the list at 480 by
 * 400 pixels so only the first rows are bound until a test scrolls or enlarges it.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.di.AppComponent;
import app.orders.recent.RecentOrdersAdapter;
import app.orders.recent.RecentOrdersFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.SignInUseCase;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.activities.signin.SignInActivity;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.owen.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.taltelin.orderahead.views.StickyHeaderDecoration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recent orders screen: for a guest the sign-in prompt and sign-in for result 111; signed in,
 * jane's ordered items (twelve one-item orders, six a day) in pages of ten under date headers.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentOrdersTest extends ApiTest {

    /**
     * Starts each test as a guest at the first store found; tests that need a customer sign in on
     * top of this.
     */
    private AppComponent app;

    @Before
    public void session() {
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
    }

    /** Signs jane in (placing her orders once per stand-in) and opens recent orders from the drawer. */
    private RecyclerView openAsJane() throws InterruptedException {
        // Orders are placed only when the server has none, so opening twice in one test does not
        // double them. That gives 6 baguette orders three days ahead and 6 two days ahead, 12 in
        // all.
        CartTesting.signIn(app);
        if (api.orders().isEmpty()) {
            CartProduct baguette = CartTesting.line(app, "22", "French Baguette", 1);
            CartTesting.placeOrders(app, baguette, 6, 3);
            CartTesting.placeOrders(app, baguette, 6, 2);
        }
        RecyclerView list = CartTesting.openRecentOrders(app);
        layOut(list);
        return list;
    }

    /** A short window onto the list: only the first few orders show. */
    private static void layOut(RecyclerView list) {
        // EXACTLY specs fix the size regardless of content, so which rows get bound depends only
        // on the 480x400 window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    private static void scrollToEnd(RecyclerView list) {
        layOut(list);
        // A million pixels reaches the end whatever the row heights are, which makes the list ask
        // for its next page.
        list.scrollBy(0, 1_000_000);
    }

    private static RecentOrdersAdapter orders(RecyclerView list) {
        return (RecentOrdersAdapter) list.getAdapter();
    }

    /** Adapter positions whose row gets a date header above it. */
    private static String headerRows(RecyclerView list) {
        // Keeps the last StickyHeaderDecoration found among the list's decorations.
        StickyHeaderDecoration headers = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof StickyHeaderDecoration) headers = (StickyHeaderDecoration) list.getItemDecorationAt(i);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect offsets = new Rect();
            // A positive top offset means a header is drawn above that child. Positions are joined
            // with spaces, so headers on the rows at 0 and 6 give "0 6".
            headers.getItemOffsets(offsets, list.getChildAt(i), list, new RecyclerView.State());
            if (offsets.top > 0) rows.append(list.getChildAdapterPosition(list.getChildAt(i))).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void janesItemsShowUnderDateHeadersAndPageInAsTheListScrolls() throws InterruptedException {
        RecyclerView list = openAsJane();
        // The first page holds 10 of the 12 orders, newest first, each with the single baguette
        // line.
        assertEquals(10, orders(list).getItemCount());
        Order newest = orders(list).getItems().get(0);
        assertEquals(1, newest.getCartProducts().size());
        assertEquals("French Baguette", newest.getCartProducts().get(0).getName());

        // A sign-in result reloads the first page in place of the rows shown.
        RecentOrdersFragment screen = (RecentOrdersFragment) ((MainActivity) list.getContext()).getCurrentFragment();
        // 111 is the request code the sign-in button uses, so this is the same path a finished
        // sign-in takes. The reload replaces the rows, and the count settles back at 10, not 20.
        screen.onActivityResult(111, Activity.RESULT_OK, null);
        AppTest.await(() -> orders(list).getItemCount() == 10);

        scrollToEnd(list);
        // The second page adds only the remaining 2, and 12 distinct ids show that no order
        // appears twice across pages.
        AppTest.await(() -> orders(list).getItemCount() == 12);
        assertEquals(12, orders(list).getItems().stream().map(Order::getId).distinct().count());

        // The second page was the last: scrolling on asks for nothing more and the list stays.
        scrollToEnd(list);
        // Gives any further page request time to land before the count is checked again.
        Thread.sleep(300);
        AppTest.await(() -> true);
        assertEquals(12, orders(list).getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Newest first: the six orders two days on, then the six three days on, each day under its header.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10_000);
        assertEquals(12, list.getChildCount());
        assertEquals("0 6", headerRows(list));
    }

    @Test
    public void recentOrdersOpenedAgainAfterTheLastPageShowTheOrdersAgain() throws InterruptedException {
        RecyclerView list = openAsJane();
        scrollToEnd(list);
        AppTest.await(() -> orders(list).getItemCount() == 12);

        // Opened again from the drawer in the same session, the first page shows again.
        assertEquals(10, CartTesting.openRecentOrders(app).getAdapter().getItemCount());
    }

    @Test
    public void aPastItemIsAddedToTheCartUntilTheCartHoldsItsMaximum() throws InterruptedException {
        RecyclerView list = openAsJane();
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // Adds the first order's baguette line at its ordered quantity of 1, and shows the
        // added-to-cart message.
        item.findViewById(ViewIds.r_recent_order_product_tv_product_add_to_cart).performClick();

        assertEquals(1, quantityInCart());
        View added = ((Activity) list.getContext()).findViewById(ViewIds.f_recent_orders_tv_add_to_cart_msg);
        assertEquals(View.VISIBLE, added.getVisibility());

        // The most one order may hold is twice the product's own limit (10 baguettes).
        CartTesting.addToCart(app, CartTesting.line(app, "22", "French Baguette", 19));
        item.findViewById(ViewIds.r_recent_order_product_tv_product_add_to_cart).performClick();

        // The refusal dialog names the cap (20) in its title and the product in its message, and
        // the cart keeps its 20.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Activity activity = (Activity) list.getContext();
        assertEquals(activity.getString(R.string.f_recent_order_max_quantity_limit_title, 20),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.f_recent_order_max_quantity_limit_msg, "French Baguette"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(20, quantityInCart());
    }

    @Test
    public void aTapOnARowBeingReboundDoesNothingAndTheScreenLaysOutAgainWithANewView() throws InterruptedException {
        RecyclerView list = openAsJane();
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // Rows being rebound have no adapter position until the next layout.
        ((RecyclerView) item.findViewById(ViewIds.r_recent_order_rv_products)).getAdapter().notifyDataSetChanged();
        item.findViewById(ViewIds.r_recent_order_product_tv_product_add_to_cart).performClick();
        item.findViewById(ViewIds.r_recent_order_product_tv_product_edit).performClick();
        orders(list).notifyDataSetChanged();
        item.findViewById(ViewIds.r_recent_order_btn_reorder).performClick();
        // None of the three taps put anything in the cart.
        assertEquals(0, quantityInCart());

        // The fragment's view made again (detached and attached) shows the orders again.
        MainActivity main = (MainActivity) list.getContext();
        RecentOrdersFragment screen = (RecentOrdersFragment) main.getCurrentFragment();
        // commitNow runs each transaction at once: detaching destroys the fragment's view and
        // attaching builds a new one. The old list reference is stale, so the list is looked up
        // again.
        main.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        RecyclerView again = main.findViewById(ViewIds.f_recent_orders_rv_orders);
        AppTest.await(() -> again.getAdapter().getItemCount() >= 10);
    }

    @Test
    public void ordersWithTheSameIdAreOneInAHashSet() {
        // Same id and numbers but different status; the set lookup shows equality and hashing
        // ignore status.
        Order placed = new Order("o-1", 1, 1, 5, Order.STATUS.PLACED, 0L, new ArrayList<>(), true);
        Order completed = new Order("o-1", 1, 1, 5, Order.STATUS.COMPLETED, 0L, new ArrayList<>(), true);
        assertTrue(new HashSet<>(List.of(placed)).contains(completed));
    }

    private int quantityInCart() {
        // Sums quantities over every cart line, so a line of 1 and a line of 19 give 20.
        return app.getAppSettings().getCartProducts().stream().mapToInt(CartProduct::getQuantity).sum();
    }

    private void signIn(String email, String password) {
        // Signs in the given account through the same use case as CartTesting.signIn, for
        // customers other than the one it uses.
        app.getSignInUseCase().execute(new SignInUseCase.SignInParams("OWEN", email, password)).blockingAwait();
    }

    @Test
    public void aSignedInCustomerWithoutOrdersSeesTheNoOrdersMessage() throws InterruptedException {
        signIn("john@example.com", "Password1");
        // openRecentOrders would wait for rows that never come, so only the screen is opened.
        MainActivity main = CartTesting.openRecentOrdersScreen(app);
        AppTest.await(() -> main.findViewById(ViewIds.f_recent_orders_gr_no_orders).getVisibility() == View.VISIBLE);
        // With the no-orders message shown, both the list and the sign-in button are hidden.
        assertEquals(View.GONE, main.findViewById(ViewIds.f_recent_orders_rv_orders).getVisibility());
        assertEquals(View.GONE, main.findViewById(ViewIds.f_recent_orders_btn_sign_in).getVisibility());
    }

    @Test
    public void anOutOfStockItemIsDimmedAndMarkedAndItsOrderCannotBeReordered() throws InterruptedException {
        signIn("pat@example.com", "Pickup2024");
        // One order of a single loaf two days ahead; this customer's loaf is the out-of-stock item
        // the assertions expect.
        CartTesting.placeOrders(app, CartTesting.line(app, "22", "Sourdough Loaf", 1), 1, 2);
        RecyclerView list = CartTesting.openRecentOrders(app);
        layOut(list);
        View order = list.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(orders(list).getItems().get(0).isReOrderAvailable());
        assertEquals(View.GONE, order.findViewById(ViewIds.r_recent_order_btn_reorder).getVisibility());
        TextView unavailable = order.findViewById(ViewIds.r_recent_order_product_tv_unavailable);
        assertEquals(View.VISIBLE, unavailable.getVisibility());
        assertEquals(list.getContext().getString(R.string.r_recent_order_product_tv_unavailable), unavailable.getText().toString());
        // The unavailable row is drawn at 0.1 alpha, and its order has no reorder button.
        assertEquals(0.1f, order.findViewById(ViewIds.r_recent_order_product_ll_main).getAlpha(), 0.001f);

        // Its add button still puts it in the cart, marked unavailable there.
        order.findViewById(ViewIds.r_recent_order_product_tv_product_add_to_cart).performClick();
        // Adding the item still works, and the cart line carries isAvailable false.
        assertEquals(1, quantityInCart());
        assertFalse(app.getAppSettings().getCartProducts().get(0).isAvailable());
    }

    @Test
    public void aGuestIsAskedToSignInAndSignInIsStartedForItsResult() throws InterruptedException {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The fragment is added directly to a CartActivity with no signed-in customer, so the
        // screen shows its guest state.
        activity.addFragment(RecentOrdersFragment.Companion.create(), true);
        AppTest.await(() -> activity.getCurrentFragment() instanceof RecentOrdersFragment);

        View signIn = activity.findViewById(ViewIds.f_recent_orders_btn_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();

        // The sign-in button starts SignInActivity for a result with request code 111, the code
        // onActivityResult handles above.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
    }
}
