/*
 * Exercises store selection on StoreSelectionActivity. Each test starts with an authorised
 * session. It then either grants location and places the device through the shadow
 * LocationManager, or declines the location prompt and searches by typed address. Helpers find the
 * store list, count StoreItem rows, click buttons in dialog fragments found by tag, and scroll to
 * the end so the next page is requested. Store fetches are counted through analytics events that
 * mention "Store Search", which lets the tests wait for a request to be sent.
 * pickFirstStoreAndConfirm ends a flow by choosing the first row and confirming it.
 */
package app.store.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import org.robolectric.util.ReflectionHelpers;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.owen.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Store selection through StoreSelectionActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreSelectionTest extends ApiTest {

    private LocationManager locationManager;

    @Before
    public void startSession() {
        AppTest.setUpDevice();
        TaltelinApp.getDataComponent().getAuthorizeSessionUseCase()
                .execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // The shadow of this manager simulates location fixes and switches the GPS provider on and
        // off.
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    private static long storeSearches() {
        // Counts analytics events whose text contains "Store Search", which the tests use as the
        // number of store fetches sent so far.
        return api.analyticsEvents().stream().filter(e -> e.toString().contains("Store Search")).count();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static RecyclerView storeList(Activity activity) {
        return activity.findViewById(ViewIds.f_store_selection_rv_store);
    }

    /** Stores listed, plus the "store not found" row that ends the list. */
    private static int storeRows(Activity activity) {
        // Only StoreAdapter.StoreItem entries are counted, so any other entry in the list, such as
        // the "store not found" row, is left out.
        return (int) ((StoreAdapter) storeList(activity).getAdapter()).getItems().stream()
                .filter(item -> item instanceof StoreAdapter.StoreItem).count();
    }

    private static void click(FragmentActivity activity, String dialogTag, int buttonId) {
        // The dialog is looked up by tag, and the location prompt is found under the empty tag. If
        // no dialog has that tag, the lookup gives null and the next line throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        dialog.requireView().findViewById(buttonId).performClick();
    }

    private static void pickFirstStoreAndConfirm(Activity activity) throws InterruptedException {
        storeList(activity).getChildAt(0).performClick();
        View detail = activity.findViewById(ViewIds.v_store_detail_ll_detail_container);
        View confirm = activity.findViewById(ViewIds.f_store_selection_v_separator_bt_order_and_pickup);
        // The wait requires a laid-out height, so the position check below compares real bounds
        // rather than zeros.
        AppTest.await(() -> detail.isShown() && detail.getHeight() > 0);
        // "Order and pick up here" follows the store's name, address and phone, not over them.
        assertTrue(confirm.getTop() >= detail.getBottom());
        confirm.performClick();
        // Confirming finishes the activity and saves the chosen store, which the callers then read
        // from the settings.
        AppTest.await(activity::isFinishing);
    }

    @Test
    public void storesNearTheCurrentLocationArePickedAndTheNearestIsSaved() throws Exception {
        grantLocation();
        deviceAt(39.11, -94.62);

        Activity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        AppTest.await(() -> storeRows(activity) > 0);
        pickFirstStoreAndConfirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved store is the first row's, so for this fix the row numbered 101 must come
        // first.
        assertEquals(101, TaltelinApp.getDataComponent().getAppSettings().getStore().getNumber());
    }

    /** Types the address into the search bar, sends it and waits for its answer. */
    private static void search(Activity activity, String address) throws InterruptedException {
        // The count is taken before typing, so the wait below is for exactly one new fetch.
        long searches = storeSearches();
        EditText search = activity.findViewById(ViewIds.f_store_search_tv_search);
        search.setText(address);
        // Enter is sent as a key down event on the field to submit the typed address.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The wait needs both the new fetch and the progress view gone, so the list holds this
        // search's answer when the method returns.
        AppTest.await(() -> storeSearches() == searches + 1
                && activity.findViewById(ViewIds.v_content_load_progress).getVisibility() == View.GONE);
    }

    private static void scrollToEnd(Activity activity) {
        View scroll = activity.findViewById(ViewIds.f_store_selection_scroll_view);
        // The large offset scrolls as far as the view allows.
        scroll.scrollTo(0, 100_000);
        // The window tells its tree about the scroll on its next frame.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Declines location, then searches by address. */
    private static void searchAddress(Activity activity, String address) throws InterruptedException {
        // The location prompt is under the empty tag; "not right now" declines it and leaves the
        // address search.
        click((FragmentActivity) activity, "", ViewIds.df_ask_for_location_enable_tv_not_right_now);
        search(activity, address);
    }

    @Test
    public void storesFoundByTypedAddressEndPagingWhenTheNextPageIsEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        // The first search finds nothing, so the paging that follows also runs after an empty
        // search.
        searchAddress(activity, "Nowhere Springs");
        // Counted after the empty search; the Riverton first page and the page asked for by the
        // scroll are the two fetches expected after it.
        long searches = storeSearches();
        search(activity, "Riverton");
        AppTest.await(() -> storeRows(activity) > 0);
        int found = storeRows(activity);

        scrollToEnd(activity);
        // A search after one that found nothing still pages: the second page was asked for (each
        // fetch is tracked as a search); its loading row goes and nothing is added.
        AppTest.await(() -> storeSearches() == searches + 2 && storeRows(activity) == found);
        assertTrue(found < 20);
        pickFirstStoreAndConfirm(activity);
        // The saved store is one of the Riverton results.
        assertTrue(TaltelinApp.getDataComponent().getAppSettings().getStore().getCity().contains("Riverton"));
    }

    @Test
    public void anAddressMatchingNoStoreAfterAListShowsNoStores() throws Exception {
        Activity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        searchAddress(activity, "Riverton");
        AppTest.await(() -> storeRows(activity) > 0);
        // The second search replaces the earlier list instead of adding to it.
        search(activity, "Nowhere Springs");

        // Only the "store not found" row is left.
        assertEquals(0, storeRows(activity));
        // One item remains, that last row, so every earlier row was removed.
        assertEquals(1, storeList(activity).getAdapter().getItemCount());
    }

    @Test
    public void deniedLocationPermissionLeavesTheAddressSearch() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        click(activity, "", ViewIds.df_ask_for_location_enable_bt_turn_on_location_service);
        AppTest.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Turning on location asks the system for permission with request code 34.
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The denial is delivered by calling the activity's permission callback directly.
        activity.onRequestPermissionsResult(34, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        AppTest.await(() -> activity.findViewById(ViewIds.f_store_selection_ll_no_location).getVisibility() == View.VISIBLE);

        // After the denial the no-location view shows and the list holds no entries at all, not
        // even the last row.
        assertEquals(0, storeList(activity).getAdapter().getItemCount());
    }

    @Test
    public void aLaterVisitWithNoRationaleDueAsksTheSystemForLocation() throws Exception {
        // After sign-in or a guest start the app's own prompt counts as shown.
        TaltelinApp.getDataComponent().getAppSettings().setLocationDialogShown(true);
        FragmentActivity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        AppTest.await(() -> shadowOf(activity).getLastRequestedPermission() != null);

        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The system request is made without the permission denied dialog appearing first.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LocationPermissionDeniedDialog"));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        Activity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        searchAddress(activity, "Riverton");
        AppTest.await(() -> storeRows(activity) > 0);
        long searches = storeSearches();
        // Only the next "stores/search" fetch fails, with a 502 HTML page.
        api.failNext("stores/search", 502, "<html><body>Bad Gateway</body></html>");
        scrollToEnd(activity);
        // The failed page request still counts as a search event.
        AppTest.await(() -> storeSearches() == searches + 1);

        // Once the failure is in, a scroll to the end asks for a page again.
        AppTest.await(() -> {
            // The scroll is repeated inside the wait, because a scroll that lands before the
            // failure is handled asks for nothing.
            scrollToEnd(activity);
            return storeSearches() == searches + 2;
        });
    }

    @Test
    public void rowsThatShowedNearbyStoresShowNoMilesForStoresFoundByAddress() throws Exception {
        grantLocation();
        deviceAt(39.11, -94.62);
        Activity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        // Both the adapter rows and laid-out children must exist before a row's views are read.
        AppTest.await(() -> storeRows(activity) > 0 && storeList(activity).getChildCount() > 0);
        TextView miles = storeList(activity).getChildAt(0).findViewById(ViewIds.r_store_selection_tv_miles);
        // Rows listed for a device location show a distance.
        assertTrue(miles.getText().length() > 0);

        search(activity, "Riverton");
        AppTest.await(() -> storeRows(activity) > 0 && storeList(activity).getChildCount() > 0);
        miles = storeList(activity).getChildAt(0).findViewById(ViewIds.r_store_selection_tv_miles);
        // After an address search, the row at the same position must show an empty distance text.
        assertEquals("", miles.getText().toString());
    }

    @Test
    public void scrollsAfterTheListsViewIsGoneReachNothing() {
        FragmentActivity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The fragment holding the list is removed, and the test passes as long as the scroll
        // dispatch on the window's tree observer then throws nothing.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.a_store_selection_fl_fragment_container))
                .commitNow();

        ReflectionHelpers.callInstanceMethod(window.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void locationTurnedOnFromTheGpsDialogFindsStores() throws Exception {
        grantLocation();
        // With permission granted but GPS off, the activity shows the GpsEnableDialogFragment.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FragmentActivity activity = Robolectric.buildActivity(StoreSelectionActivity.class).setup().get();
        AppTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("GpsEnableDialogFragment") != null);

        click(activity, "GpsEnableDialogFragment", ViewIds.df_enable_gps_btn_enable);
        // The system's location settings screen answers request 1000 after location is turned on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        deviceAt(39.11, -94.62);
        // The result is delivered only after the provider is on and a fix is simulated, so a
        // location is available when the activity handles it.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK, null);
        AppTest.await(() -> storeRows(activity) > 0);
    }
}
