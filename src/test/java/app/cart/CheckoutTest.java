/*
 * Robolectric tests that drive checkout inside CartActivity for a guest and check what reaches the
 * inherited api object, the saved settings and the cart. Each test starts from
 * CartTesting.guestAtStore and builds a cart of two lines from departments "12" and "22". It then
 * starts CartActivity on the CHECKOUT screen with those lines and waits until both department
 * groups have a time slot and Place Order is enabled. After that, fill types the contact fields
 * and presses Place Order. The tests then look at the result intent, at api.orders(), at the field
 * errors or at the latest dialog.
 */
package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.ViewIds;
import androidx.recyclerview.widget.RecyclerView;
import app.checkout.CheckoutFragment;
import app.checkout.CheckoutPresenter;
import app.checkout.DepartmentAdapter;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.google.android.material.textfield.TextInputLayout;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Order;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Checkout as the cart and recent orders open it (CartActivity with the CHECKOUT screen). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ApiTest {

    private AppComponent app;

    @Before
    public void session() {
        // Device setup comes first; guestAtStore then clears the cart, authorizes a session and
        // stores the first store of the location query.
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
    }

    /** Two department groups (Deli, Bakery), so two orders with one time slot each. */
    private ActivityController<CartActivity> checkoutOfTwoGroups() {
        // An ArrayList, not a List, so putExtra takes it as a Serializable; the two lines come
        // from different departments, which gives two groups.
        ArrayList<CartProduct> lines = new ArrayList<>();
        lines.add(CartTesting.line(app, "12", "Rotisserie Chicken", 1));
        lines.add(CartTesting.line(app, "22", "French Baguette", 3));
        // The lines go into the cart as well as into the intent, because the tests later check the
        // cart: it is empty after success and still holds 2 lines after a refusal.
        lines.forEach(line -> CartTesting.addToCart(app, line));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)
                .putExtra("screen", CartActivity.Screen.CHECKOUT)
                .putExtra("cart_products", lines)
                .putExtra("is_reorder", false);
        // Returned unstarted, so a caller can register fragment callbacks before setup() creates
        // the views.
        return Robolectric.buildActivity(CartActivity.class, intent);
    }

    /**
     * setup() runs create, start and resume; the await then covers slots that arrive
     * asynchronously for each group.
     */
    private CartActivity checkout() throws InterruptedException {
        CartActivity activity = checkoutOfTwoGroups().setup().get();
        // Place Order is enabled as each group's slot arrives; wait until every group has one.
        AppTest.await(() -> activity.getCurrentFragment() instanceof CheckoutFragment
                && activity.findViewById(ViewIds.f_checkout_tv_place_order).isEnabled()
                && departments(activity).getItemCount() == 2
                && departments(activity).getItems().stream().allMatch(cart -> cart.getTimeSlot() != null));
        return activity;
    }

    /**
     * The checkout screen's department-group list, read as DepartmentAdapter for its items
     * (CheckoutPresenter.CheckoutCart, one per group).
     */
    private static DepartmentAdapter departments(CartActivity activity) {
        return (DepartmentAdapter) ((RecyclerView) activity.findViewById(ViewIds.r_checkout_rv_department_group)).getAdapter();
    }

    /**
     * All three fields are set before the click, so each call is one complete attempt at placing
     * the order.
     */
    private static void fill(CartActivity activity, String name, String phone, String email) {
        ((EditText) activity.findViewById(ViewIds.f_checkout_et_name)).setText(name);
        ((EditText) activity.findViewById(ViewIds.f_checkout_et_phone)).setText(phone);
        ((EditText) activity.findViewById(ViewIds.f_checkout_et_email)).setText(email);
        // This click is the only trigger: validation, the server call and the activity finishing
        // all follow from it.
        activity.findViewById(ViewIds.f_checkout_tv_place_order).performClick();
    }

    /**
     * Success path: one order per department group, and the activity finishes with the orders in
     * its result.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aGuestPlacesOneOrderPerDepartmentGroup() throws InterruptedException {
        CartActivity activity = checkout();

        fill(activity, "Sam Guest", "9135550199", "sam@example.com");
        AppTest.await(activity::isFinishing);

        // The activity's result intent carries the placed orders under "order_list"; the cast is
        // unchecked because the extra is a Serializable.
        List<Order> orders = (List<Order>) shadowOf(activity).getResultIntent().getSerializableExtra("order_list");
        assertEquals(2, orders.size());
        assertEquals(2, api.orders().size());
        // guestAtStore never sets a GUID, so a non-null value here shows that checkout created
        // one.
        assertNotNull("a GUID was created for the guest", app.getAppSettings().getGuid());
        assertTrue("the cart is empty afterwards", app.getCartUseCase().getCartProducts().isEmpty());
        // Both orders are also kept in app settings, so they match the 2 in the result and the 2
        // on the server.
        assertEquals(2, app.getAppSettings().getOrders().size());
    }

    /**
     * Three attempts, each with one bad field: an empty name, a six-digit phone and an email with
     * no domain suffix. Each must put an error on that field's layout and send nothing.
     */
    @Test
    public void eachContactFieldIsValidatedBeforeAnOrderIsSent() throws InterruptedException {
        CartActivity activity = checkout();
        // Taken after checkout() and before any attempt, so it counts only orders sent by this
        // test's clicks.
        int before = api.orders().size();

        fill(activity, "", "9135550199", "sam@example.com");
        assertNotNull(layoutOf(activity, ViewIds.f_checkout_et_name).getError());

        fill(activity, "Sam Guest", "913555", "sam@example.com");
        assertNotNull(layoutOf(activity, ViewIds.f_checkout_et_phone).getError());

        fill(activity, "Sam Guest", "9135550199", "sam@example");
        assertNotNull(layoutOf(activity, ViewIds.f_checkout_et_email).getError());

        // A failed validation keeps the screen open, while success finishes it.
        assertFalse(activity.isFinishing());
        assertEquals(before, api.orders().size());
    }

    /**
     * A TextInputLayout puts its EditText inside an inner frame, so the error holder is two
     * parents up from the field.
     */
    private static TextInputLayout layoutOf(CartActivity activity, int editTextId) {
        return (TextInputLayout) activity.findViewById(editTextId).getParent().getParent();
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndKeepsTheCart() throws InterruptedException {
        CartActivity activity = checkout();
        int before = api.orders().size();
        // Makes the next order fail with this message. The test then expects exactly this text in
        // the dialog, with no order recorded and the cart untouched.
        api.refuseNextOrder("The pickup time 9:00 AM is no longer available");

        fill(activity, "Sam Guest", "9135550199", "sam@example.com");
        // The refusal arrives asynchronously, so the test waits for a dialog that is showing, not
        // just one that was created.
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The pickup time 9:00 AM is no longer available",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(before, api.orders().size());
        // Both lines stay in the cart, whereas after success it is empty.
        assertEquals(2, app.getCartUseCase().getCartProducts().size());
    }

    @Test
    public void aPickupDayWithoutTimesLeavesTheGroupWithNoTimeChosen() throws InterruptedException {
        CartActivity activity = checkout();
        RecyclerView groups = activity.findViewById(ViewIds.r_checkout_rv_department_group);
        // Found by name because the test does not rely on the order of the groups in the adapter.
        int bakery = 0;
        while (!departments(activity).getItems().get(bakery).getDepartmentGroup().getName().equals("Bakery")) bakery++;
        CheckoutPresenter.CheckoutCart cart = departments(activity).getItems().get(bakery);
        // Tapping the bakery row's date text opens the date picker that ShadowDialog reports as
        // the latest dialog.
        groups.findViewHolderForAdapterPosition(bakery).itemView.findViewById(ViewIds.r_checkout_department_group_tv_time_slot_date).performClick();

        // The bakery's items are ready two days ahead, so tomorrow has no pickup time.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0 and Joda's from 1, so March (getMonthOfYear 3) is
        // passed as 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed date makes the group fetch that day's slots; an empty time list means the
        // day has no pickup time.
        AppTest.await(() -> cart.getTimeSlot().getTimeSlot().isEmpty());

        // The chosen date is kept even without times, and one group lacking a time keeps Place
        // Order disabled.
        assertEquals(tomorrow, cart.getTimeSlot().getDate());
        assertFalse(activity.findViewById(ViewIds.f_checkout_tv_place_order).isEnabled());
    }

    @Test
    public void placeOrderStaysDisabledUntilEveryGroupHasItsTimeSlot() throws InterruptedException {
        // The controller is unstarted here, so the callback below is in place before the checkout
        // fragment's view exists.
        ActivityController<CartActivity> controller = checkoutOfTwoGroups();
        // Records Place Order's state each time a group's slot arrives while another still has none.
        List<Boolean> enabledWhileASlotIsMissing = new ArrayList<>();
        // Passing false as the second argument leaves child fragments out; only this manager's
        // CheckoutFragment is watched.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (!(f instanceof CheckoutFragment)) return;
                DepartmentAdapter groups = (DepartmentAdapter) ((RecyclerView) v.findViewById(ViewIds.r_checkout_rv_department_group)).getAdapter();
                groups.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        // Records only while some group still lacks a slot. The first group's slot
                        // adds one entry, and the second slot completes every group, so it adds
                        // none.
                        if (groups.getItems().stream().anyMatch(cart -> cart.getTimeSlot() == null))
                            enabledWhileASlotIsMissing.add(v.findViewById(ViewIds.f_checkout_tv_place_order).isEnabled());
                    }
                });
            }
        }, false);
        CartActivity activity = controller.setup().get();
        AppTest.await(() -> departments(activity).getItems().stream().allMatch(cart -> cart.getTimeSlot() != null));

        // Exactly one recorded state, and it is false: Place Order stayed disabled while a slot
        // was missing, then became enabled.
        assertEquals(List.of(false), enabledWhileASlotIsMissing);
        assertTrue(activity.findViewById(ViewIds.f_checkout_tv_place_order).isEnabled());
    }
}
