/*
 * Checks the home screen's last-order status card and the pickup rating prompt on the main
 * activity. Each test first places an order by posting to the orders endpoint directly, then saves
 * it in settings as the app would, with a status and pickup time the test chooses. It then starts
 * MainActivity and follows the card, the snackbar and the rating dialog. The test API records
 * order statuses and ratings, so a test can move a status or read the ratings sent for a GUID.
 * Setup authorizes a session, picks the nearest store and starts an analytics session before any
 * activity runs.
 */
package app.error.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import app.ViewIds;
import app.data.source.AppSettingsDataSource;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Customer;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.owen.R;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home's last-order card and the rate-your-pickup prompt, from orders placed at the API stand-in.
 * Each rating test has its own GUID: the stand-in keeps a GUID's ratings for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOrdersTest extends ApiTest {

    /**
     * Default GUID; the tests that answer the rating prompt switch to their own so their ratings
     * are counted apart.
     */
    private static final String GUID = "guid-home-orders";
    private AppSettingsDataSource settings;

    @Before
    public void chooseStore() {
        AppTest.setUpDevice();
        AppComponent app = TaltelinApp.getDataComponent();
        settings = app.getAppSettings();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // The first store of the location search becomes the current store, and placeOrder posts
        // to that store's orders path.
        settings.setStore(app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0));
        settings.setGuid(GUID);
        // The session id a first activity start writes; BaseActivity counts starts per process.
        app.getSessionAnalyticsTracker().startSession();
    }

    /** Places one order for tomorrow at the stand-in, as checkout would, and saves it as the app does. */
    private Order placeOrder(Order.STATUS savedStatus, long savedPickUpDate) throws Exception {
        int store = settings.getStore().getNumber();
        // Posts straight to the chosen store's orders endpoint with the saved session token,
        // without going through checkout's screens.
        HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + "v4/ffo/stores/" + store + "/orders").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("accesstoken", settings.getAuthToken());
        // One line of product 1001, quantity 1, for tomorrow's 10:00 AM slot, tagged with the
        // current GUID so ratings for it can be filtered later.
        String body = "{\"GUID\":\"" + settings.getGuid() + "\",\"Departments\":[{\"OrderItems\":[{\"ProductId\":\"1001\",\"Quantity\":1}],"
                + "\"OrderDate\":\"" + LocalDate.now().plusDays(1) + "\",\"TimeSlot\":\"10:00 AM\"}]}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the first entry of the response's Data array is used and only its id, number and
        // sequence are kept; status and pickup time come from the arguments, so the test decides
        // what the app believes about the order.
        JsonObject placed = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("Data").get(0).getAsJsonObject();
        Order order = new Order(placed.get("OrderId").getAsString(), placed.get("OrderNo").getAsInt(),
                placed.get("OrderSequence").getAsInt(), store, savedStatus, savedPickUpDate, new ArrayList<>(), false);
        // Replaces any saved orders with a list that holds only this one.
        settings.setOrders(new ArrayList<>(Collections.singletonList(order)));
        settings.setLastOrderStoreNumber(String.valueOf(store));
        return order;
    }

    @Test
    public void theUpcomingOrdersStatusShowsAndFollowsTheServer() throws Exception {
        // Pickup is a day ahead (86,400,000 ms = 24 × 60 × 60 × 1000), so the saved order is still
        // upcoming when home opens.
        Order order = placeOrder(Order.STATUS.PLACED, DateTimeUtils.currentTimeMillis() + 86_400_000L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The card can be missing or hidden until home has loaded the last order, so both
        // conditions are polled.
        AppTest.await(() -> activity.findViewById(ViewIds.v_last_order_status_cv_order_status) != null
                && activity.findViewById(ViewIds.v_last_order_status_cv_order_status).getVisibility() == View.VISIBLE);
        TextView number = activity.findViewById(ViewIds.v_last_order_status_tv_order_number);
        assertTrue(number.getText().toString().contains(String.valueOf(order.getNumber())));
        String placed = activity.getString(R.string.v_last_order_status_tv_placed);
        // The status shows in the card's content description, which is matched against the
        // placed-status string.
        assertTrue(String.valueOf(activity.findViewById(ViewIds.v_last_order_status_cv_order_status).getContentDescription()).contains(placed));

        // Once the server moves the order to acknowledged, pausing and resuming the activity has
        // home ask for the status again, and the description should then carry the received
        // string.
        api.setOrderStatus(order.getId(), Order.STATUS.ACKNOWLEDGED.getValue());
        controller.pause().resume();
        String received = activity.getString(R.string.v_last_order_status_tv_received);
        AppTest.await(() -> String.valueOf(activity.findViewById(ViewIds.v_last_order_status_cv_order_status).getContentDescription()).contains(received));
    }

    @Test
    public void aCompletedOrderIsOfferedForRatingAndTheRatingIsSent() throws Exception {
        settings.setCustomer(new Customer("5001", "Jane", "Doe", "jane@example.com", new ArrayList<>(), null, false, true, true));
        // A completed order picked up now is what home offers for rating, through a snackbar
        // action.
        placeOrder(Order.STATUS.COMPLETED, DateTimeUtils.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppTest.await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment").getView() != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment").requireView();
        ((com.taltelin.orderahead.views.RateView) dialog.findViewById(ViewIds.df_pickup_rating_rate)).setRate(5);
        dialog.findViewById(ViewIds.df_pickup_rating_tv_submit).performClick();

        // The rating reaches the server asynchronously; once one is recorded for this GUID its
        // OrderRating must be 5, and the order must then leave the saved orders.
        AppTest.await(() -> ratingsFor(GUID).size() == 1);
        assertEquals(5, ratingsFor(GUID).get(0).get("OrderRating").getAsInt());
        AppTest.await(() -> settings.getOrders().isEmpty());
    }

    /**
     * Ratings the server recorded for one GUID, in the order it returns them.
     */
    private static List<JsonObject> ratingsFor(String guid) {
        return api.orderRatings().stream().filter(r -> r.get("GUID").getAsString().equals(guid)).collect(Collectors.toList());
    }

    /**
     * Null until a snackbar with an action is showing.
     */
    private static View snackbarAction(MainActivity activity) {
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    /** Starts the main screen, takes up the rate prompt and returns the rating dialog's view. */
    private View openRatingPrompt() throws Exception {
        settings.setCustomer(new Customer("5001", "Jane", "Doe", "jane@example.com", new ArrayList<>(), null, false, true, true));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.await(() -> snackbarAction(activity) != null);
        snackbarAction(activity).performClick();
        // The dialog's view is waited for too, because the caller clicks a button in it at once.
        AppTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment").getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("PickupRatingFragment").requireView();
    }

    /**
     * Answers the prompt for a completed order of this GUID with the button; returns the rating that
     * reached the API once the order has left the saved orders.
     */
    private JsonObject answerRatingPrompt(String guid, int button) throws Exception {
        // The GUID is set before the order is placed, so the posted order and the rating sent for
        // it carry the same one.
        settings.setGuid(guid);
        Order order = placeOrder(Order.STATUS.COMPLETED, DateTimeUtils.currentTimeMillis());
        openRatingPrompt().findViewById(button).performClick();

        // Waits for both the recorded rating and the emptied saved orders, so callers read the
        // rating only after the app has finished with the order.
        AppTest.await(() -> ratingsFor(guid).size() == 1 && settings.getOrders().isEmpty());
        JsonObject sent = ratingsFor(guid).get(0);
        // Ties the rating to the order: the sequence sent must match the one the orders endpoint
        // returned.
        assertEquals(order.getSequence(), sent.get("OrderSequence").getAsInt());
        return sent;
    }

    @Test
    public void withoutASavedOrderTheStatusCardStaysHidden() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A tab in the department groups shows that home has loaded; only then does GONE mean the
        // card stayed hidden rather than not yet shown.
        AppTest.await(() -> ((com.google.android.material.tabs.TabLayout) activity.findViewById(ViewIds.f_home_tl_department_groups)).getTabCount() > 0);
        assertEquals(View.GONE, activity.findViewById(ViewIds.v_last_order_status_cv_order_status).getVisibility());
        // With no saved order there is no rating snackbar either.
        assertNull(snackbarAction(activity));
    }

    @Test
    public void neverAskIsSentAsRatingNotAllowedAndTheNextCompletedOrderIsNotOffered() throws Exception {
        // Never ask still sends a rating record, marked as not allowed and not rated.
        JsonObject sent = answerRatingPrompt("guid-never-ask", ViewIds.df_pickup_rating_tv_never_ask);
        assertFalse(sent.get("RatingAllowed").getAsBoolean());
        assertFalse(sent.get("IsOrderRated").getAsBoolean());

        // Rating is no longer allowed for this GUID: the status refreshes the customer and no prompt shows.
        placeOrder(Order.STATUS.COMPLETED, DateTimeUtils.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app learns the flag from the refreshed customer, so the absent prompt only means
        // something once the flag reads false.
        AppTest.await(() -> !settings.getCustomer().isRatingAllowed());
        // The pause and the trivial await give a late snackbar time to appear before the check
        // that none did.
        Thread.sleep(200);
        AppTest.await(() -> true);
        assertNull(snackbarAction(activity));
    }

    @Test
    public void cancellingIsSentAsNotRatedYetAllowedAndTheOrderLeavesTheSavedOrders() throws Exception {
        // Closing the dialog leaves rating allowed for later but marks this order unrated;
        // answerRatingPrompt has already waited for the order to leave the saved orders.
        JsonObject sent = answerRatingPrompt("guid-cancel", ViewIds.df_pickup_rating_iv_cancel);
        assertTrue(sent.get("RatingAllowed").getAsBoolean());
        assertFalse(sent.get("IsOrderRated").getAsBoolean());
    }
}
