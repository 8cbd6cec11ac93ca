/*
 * Drives the search presenter directly, with a recording proxy as its view, and checks which view
 * calls each query produces. setUp prepares the device first. openStore then authorises a session,
 * takes the first store a location query returns, saves it as the current store and loads its
 * departments, so the presenter has a store to search in. Every view call is appended to calls as
 * its name and arguments, and names and shown read that log back. A test clears the log between
 * phases so each assertion sees only the calls of the last query.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent;
import app.di.view.SearchComponent;
import app.di.view.ViewHolder;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.SearchUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Department;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.domain.models.Store;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search rules, through the presenter the search component builds, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest extends ApiTest {

    /**
     * Log of view calls in arrival order: element 0 is the method name and element 1 the argument
     * array, which the proxy receives as null for methods without parameters.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private SearchPresenter presenter;
    private AppComponent app;

    @Before
    public void setUp() {
        AppTest.setUpDevice();
        app = openStore();
        // The handler records every SearchView call and returns null, so it answers any method of
        // the interface the same way, whatever the presenter calls.
        SearchView view = (SearchView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchView.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        // The presenter is built through the same component graph the screen uses, wired to the
        // app component openStore prepared.
        presenter = SearchComponent.Companion.builder().appComponent(app).view(new ViewHolder(view)).build().presenter();
    }

    /** Division 16 authorised, the store nearest downtown saved and its departments stored. */
    static AppComponent openStore() {
        AppComponent app = TaltelinApp.getDataComponent();
        // Each use case is blocked on, so each step has finished before the next one uses its
        // result: session, then store, then departments.
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // get(0) takes the first store in the answer; an empty answer would throw
        // IndexOutOfBoundsException here and fail setUp.
        Store store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.1141, -94.6275, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
        app.getGetDepartmentsUseCase().execute(new GetDepartmentsUseCase.GetDepartmentsParams(store, true)).blockingGet();
        return app;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object[] call : calls) names.add((String) call[0]);
        return names;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> shown(String name) {
        // Returns the first argument of the first call with that name, cast unchecked to the
        // element type the caller expects, so a wrong type only fails when an element is read.
        // When the name never appears, the AssertionError lists every call that was made.
        for (Object[] call : calls) if (call[0].equals(name)) return (List<T>) ((Object[]) call[1])[0];
        throw new AssertionError(name + " not called: " + names());
    }

    @Test
    public void twoCharactersSearchNothingThreeSearchDepartmentsAndProducts() throws Exception {
        presenter.onSearchQueryChanged("ca");
        // Two characters stay below the search minimum. The presenter answers at once, with no
        // await, and makes only these two calls in this order.
        assertEquals(List.of("showRequestButtonOnly", "hideSearchResults"), names());

        calls.clear();
        presenter.onSearchQueryChanged("cake");
        // Waits until at least one call follows showSearchInfo, which always comes first for a
        // search long enough to run.
        AppTest.await(() -> names().size() > 1);
        assertEquals("showSearchInfo", names().get(0));
        List<Department> departments = shown("showDepartments");
        // The first department is expected to be the best match for "cake", and at least two
        // products are expected.
        assertEquals("Cakes", departments.get(0).getName());
        List<Product> products = shown("showProducts");
        assertTrue(products.size() >= 2);
    }

    @Test
    public void aQueryCutBelowTheMinimumDropsTheSearchInFlight() throws Exception {
        presenter.onSearchQueryChanged("cake");
        // Shortening the query below the minimum while "cake" is still in flight must drop that
        // search, so its results never reach the view.
        presenter.onSearchQueryChanged("ca");
        // The same search once more, answered after the one in flight.
        app.getSearchUseCase().execute(new SearchUseCase.SearchParams("cake")).blockingGet();
        // A fixed one-second wait, because the assertion is about calls that must not arrive, so
        // there is no condition to wait on.
        long end = System.currentTimeMillis() + 1000;
        AppTest.await(() -> System.currentTimeMillis() > end);

        // Only the info call from the first query and the two calls from the short one are logged;
        // neither showDepartments nor showProducts appears.
        assertEquals(List.of("showSearchInfo", "showRequestButtonOnly", "hideSearchResults"), names());
    }

    @Test
    public void aSearchWithoutMatchesShowsTheNoResultGroup() throws Exception {
        presenter.onSearchQueryChanged("zzzz");
        AppTest.await(() -> names().contains("showNoSearchResults"));
        // A query with no matches ends with showNoSearchResults right after the info call, with no
        // department or product calls.
        assertEquals(List.of("showSearchInfo", "showNoSearchResults"), names());
    }
}
