/*
 * Runs search on the real search screen under Robolectric. openSearch prepares a store the way
 * SearchRulesTest.openStore does, starts the main screen, clicks its search bar and builds
 * SearchActivity from the intent that click started. The tests type queries, wait for results and
 * move between the results fragment and the fragments it opens. They check result counts, the
 * toolbar, the cart badge, the request product form and the round trip to the cart. type idles the
 * main looper so the screen's typing pause passes before a search starts, while view, text and
 * current read the screen as it is at the moment of the call.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.cake.ingredients.CakeBuilderFragment;
import app.cake.ingredients.ProductDetailFragment;
import app.di.AppComponent;
import app.feedback.presenter.RequestProductFragment;
import app.productlist.ProductListFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.CartUseCase;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.activities.search.SearchActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.owen.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search and request product through the search screen, opened from the main screen's search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends ApiTest {

    private SearchActivity search;

    /** A store chosen, its departments saved, and search opened as the main screen's search bar opens it. */
    @Before
    public void openSearch() throws Exception {
        AppTest.setUpDevice();
        SearchRulesTest.openStore();
        MainActivity main = AppTest.startMainScreen();
        main.findViewById(ViewIds.v_main_ll_search_bar).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Checks that the search bar targets SearchActivity, then builds that activity from the
        // same intent, so whatever the main screen put in it reaches the screen.
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    /** Types into the search bar and lets the pause the screen waits for pass. */
    private void type(String query) {
        search.searchBar().setText(query);
        // Idling the main looper for 300 ms advances its clock, and the search only starts once
        // that idle covers the screen's pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private View view(int id) {
        return search.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment current() {
        return search.getCurrentFragment();
    }

    @Test
    public void matchesShowWithCountsAndOpenTheProductAndTheDepartment() throws Exception {
        type("cake");
        // The product list turning visible marks that results have arrived, so the counts below
        // are read after the adapters are filled.
        AppTest.await(() -> view(ViewIds.f_search_rv_products).getVisibility() == View.VISIBLE);
        RecyclerView departments = (RecyclerView) view(ViewIds.f_search_rv_departments);
        RecyclerView products = (RecyclerView) view(ViewIds.f_search_rv_products);
        int departmentCount = departments.getAdapter().getItemCount();
        int productCount = products.getAdapter().getItemCount();
        assertTrue(departmentCount > 0 && productCount > 1);
        // The department label is singular for one and plural otherwise: a count of 1 gives "1
        // department" and 3 gives "3 departments". The product label is checked only in its plural
        // form because productCount is above 1 here.
        assertEquals(departmentCount + (departmentCount == 1 ? " department" : " departments"), text(ViewIds.f_search_tv_department_count));
        assertEquals(productCount + " products", text(ViewIds.f_search_tv_product_count));

        // The first product is read before the click, so the expected fragment can be chosen from
        // its isCakeBuilder flag.
        Product first = ((ProductAdapter) products.getAdapter()).items.get(0);
        // getChildAt(0) is the first laid-out row, which is adapter item 0 as long as the list has
        // not been scrolled.
        products.getChildAt(0).performClick();
        AppTest.await(() -> !(current() instanceof SearchFragment));
        // A cake builder product opens CakeBuilderFragment; any other product opens
        // ProductDetailFragment.
        assertEquals(first.isCakeBuilder() ? CakeBuilderFragment.class : ProductDetailFragment.class, current().getClass());

        search.onBackPressed();
        AppTest.await(() -> current() instanceof SearchFragment);
        // The department row is clicked through the RecyclerView reference taken before leaving
        // the results, once back has restored SearchFragment.
        departments.getChildAt(0).performClick();
        AppTest.await(() -> current() instanceof ProductListFragment);

        // Back from the department's list, the results show under their toolbar again.
        search.onBackPressed();
        AppTest.await(() -> current() instanceof SearchFragment);
        // Returning from the department's product list must bring the screen's toolbar back to
        // VISIBLE.
        assertEquals(View.VISIBLE, view(ViewIds.a_search_toolbar).getVisibility());
    }

    @Test
    public void backFromAProductPutInTheCartTheCartButtonBadgeAndSearchBarShow() throws Exception {
        // The first baguette result has to open ProductDetailFragment, since the add button is
        // looked up in that fragment's view.
        type("baguette");
        AppTest.await(() -> view(ViewIds.f_search_rv_products).getVisibility() == View.VISIBLE);
        ((RecyclerView) view(ViewIds.f_search_rv_products)).getChildAt(0).performClick();
        // The wait covers both the fragment and its view, because requireView throws until the
        // view exists.
        AppTest.await(() -> current() instanceof ProductDetailFragment && current().getView() != null);
        View add = current().requireView().findViewById(ViewIds.f_product_detail_tv_add_to_cart);
        // The click waits for the add button to become enabled.
        AppTest.await(add::isEnabled);
        add.performClick();

        // Adding to the cart returns to the results without a back press.
        AppTest.await(() -> current() instanceof SearchFragment);
        assertEquals(View.VISIBLE, view(ViewIds.a_search_guide_cart).getVisibility());
        // After one add the badge group is visible, its count reads "1" and the search bar shows
        // again.
        assertEquals("1", text(ViewIds.a_search_tv_cart_count));
        assertEquals(View.VISIBLE, view(ViewIds.a_search_ll_search_bar).getVisibility());
    }

    @Test
    public void aQueryWithoutMatchesShowsTheNoResultGroup() throws Exception {
        type("zzzz");
        AppTest.await(() -> view(ViewIds.f_search_grp_no_search_result).getVisibility() == View.VISIBLE);
        // The no result group shows, and the results scroll view is GONE rather than INVISIBLE.
        assertEquals(View.GONE, view(ViewIds.f_search_nsv_search_result).getVisibility());
    }

    @Test
    public void aRequestedProductIsSentAndTheSuccessDialogShows() throws Exception {
        // The request button is reachable before any query is typed.
        view(ViewIds.f_search_btn_request_product).performClick();
        SearchFragment results = (SearchFragment) current();
        // The form is a child fragment of the results fragment, tagged with its class name. The
        // wait needs both the fragment and its view, since requireView on the next line would
        // throw before the view is created.
        AppTest.await(() -> results.getChildFragmentManager().findFragmentByTag(RequestProductFragment.class.getName()) != null
                && results.getChildFragmentManager().findFragmentByTag(RequestProductFragment.class.getName()).getView() != null);
        View form = results.getChildFragmentManager().findFragmentByTag(RequestProductFragment.class.getName()).requireView();
        ((EditText) form.findViewById(ViewIds.df_request_product_et_customer_name)).setText("Sam Guest");
        ((EditText) form.findViewById(ViewIds.df_request_product_et_customer_email)).setText("sam@example.com");
        ((EditText) form.findViewById(ViewIds.df_request_product_et_product_name)).setText("Rye Bread");
        ((EditText) form.findViewById(ViewIds.df_request_product_et_product_brand)).setText("Acme");
        ((EditText) form.findViewById(ViewIds.df_request_product_et_product_comment)).setText("Seeded, please");

        // The department field opens a list dialog, and picking item 1 must write that item's text
        // into the field.
        form.findViewById(ViewIds.df_request_product_v_product_department).performClick();
        ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        shadowOf(choices).performItemClick(1);
        // The expected department is read from the dialog's adapter, so the check holds whatever
        // departments the saved store has.
        String department = (String) choices.getAdapter().getItem(1);
        assertEquals(department, ((EditText) form.findViewById(ViewIds.df_request_product_et_product_department)).getText().toString());

        // sent is the count before sending, so once the count grows by one, the new request is the
        // element at index sent.
        int sent = api.feedback().size();
        form.findViewById(ViewIds.df_request_product_btn_send_request).performClick();
        AppTest.await(() -> api.feedback().size() == sent + 1);
        // The wait matches the success dialog by its title, because the department chooser was the
        // latest alert dialog just before.
        AppTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                        .equals(search.getString(R.string.df_request_product_sent_success_title)));
        String request = api.feedback().get(sent).toString();
        // The request text doubles as the failure message. The department is checked with its
        // "Department: " prefix, along with the typed email, product name and comment.
        assertTrue(request, request.contains("sam@example.com") && request.contains("Rye Bread")
                && request.contains("Department: " + department) && request.contains("Seeded, please"));
    }

    @Test
    public void theCartButtonOpensTheCartAndTheBadgeCountsWhatComesBack() throws Exception {
        // With an empty cart the badge group is GONE.
        assertEquals(View.GONE, view(ViewIds.a_search_guide_cart).getVisibility());
        view(ViewIds.a_search_fab_cart).performClick();
        // The cart is started for a result, and 113 is the request code the screen passes; the
        // result delivered below is what refreshes the badge.
        ShadowActivity.IntentForResult cart = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(CartActivity.class.getName(), cart.intent.getComponent().getClassName());
        assertEquals(113, cart.requestCode);

        // Three baguettes put in the cart there; coming back without checking out refreshes the badge.
        AppComponent app = TaltelinApp.getDataComponent();
        // Products come from the product search use case for "22". Each one named "French
        // Baguette" goes into the cart as a line of quantity 3, so a single match puts 3 units in.
        for (Product p : app.getSearchProductsUseCase().execute("22").blockingGet()) {
            if (!p.getName().equals("French Baguette")) continue;
            CartProduct line = new CartProduct(p);
            line.setQuantity(3);
            app.getCartUseCase().execute(new CartUseCase.CartActionWrapper(new CartUseCase.AddProductAction(line)));
        }
        // RESULT_CANCELED with no data is a return without checkout. The badge still refreshes and
        // shows 3, the quantity of the one line, not the number of lines.
        shadowOf(search).receiveResult(cart.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, view(ViewIds.a_search_guide_cart).getVisibility());
        assertEquals("3", text(ViewIds.a_search_tv_cart_count));
    }
}
