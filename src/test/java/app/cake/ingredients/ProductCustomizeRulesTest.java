/*
 * Checks ProductCustomizePresenter's cart rules by calling it directly and recording every call it
 * makes on its view. Before each test, a session is authorized, the first store the location
 * search returns is saved in app settings, and that store's departments are loaded. The presenter
 * then comes from ProductDetailComponent, with a dynamic-proxy view that logs each method name and
 * argument array. Helpers find a product by name, bind it and wait for loading to end, and count
 * or read back recorded calls, which the tests compare with expected messages, quantities and
 * totals.
 */
package app.cake.ingredients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.ui.view.ViewWrapper;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Ingredient;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.fragments.ingredients.di.ProductDetailComponent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The product customisation rules, through the presenter the product detail component builds,
 * against the API stand-in: required groups, the per-order maximum, the running total and the
 * cake message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCustomizeRulesTest extends ApiTest {

    private AppComponent app;
    /**
     * Each entry is {method name, argument array}; the array is null for a method that takes no
     * arguments.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private ProductCustomizePresenter presenter;
    private ProductDetailComponent component;

    @Before
    public void openStore() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // get(0) fails the setup if the search returns no store.
        Store store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.1141, -94.6275, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
        app.getGetDepartmentsUseCase().execute(new GetDepartmentsUseCase.GetDepartmentsParams(store, true)).blockingGet();
        // The proxy answers every call with null, which works only for void or object return
        // types; a view method returning a primitive would throw.
        ProductDetailView view = (ProductDetailView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProductDetailView.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        component = ProductDetailComponent.Companion.builder().appComponent(app).view(new ViewWrapper(view)).build();
        presenter = component.getPresenter();
    }

    /**
     * Returns the first product in the department whose name matches exactly; when none does, the
     * AssertionError carries the name and fails the test.
     */
    private Product product(String departmentId, String name) {
        for (Product p : app.getSearchProductsUseCase().execute(departmentId).blockingGet()) {
            if (p.getName().equals(name)) return p;
        }
        throw new AssertionError(name);
    }

    private void bind(Product product) throws InterruptedException {
        presenter.bindProduct(product, -1);
        // Products that are neither quantity nor variant count as loaded at once; the others wait
        // until hideLoading has been recorded.
        AppTest.await(() -> called("hideLoading") > 0 || !(product.isQuantity() || product.isVariant()));
    }

    private int called(String name) {
        int n = 0;
        for (Object[] call : calls) if (call[0].equals(name)) n++;
        return n;
    }

    private Object[] last(String name) {
        Object[] found = null;
        // Keeps overwriting, so the latest matching call's arguments win; returns null if the
        // method was never called.
        for (Object[] call : calls) if (call[0].equals(name)) found = (Object[]) call[1];
        return found;
    }

    @Test
    public void requiredGroupsAreNamedAndTheCakeNeedsItsMessage() throws Exception {
        bind(product("21", "Build Your Own Cake"));
        assertEquals(1, called("showCakeMessageField"));
        // Saving before any choice must name the unfilled required groups in one argument, joined
        // by a comma and a space.
        presenter.saveCartProduct();
        assertEquals("Cake Flavor, Icing Color", last("showRequiredIngredientsMessage")[0]);

        // Choosing the first ingredient in each group fills every required group.
        List<ProductCustomizePresenter.IngredientGroupSection> groups = itemsShown();
        for (ProductCustomizePresenter.IngredientGroupSection group : groups) {
            group.getIngredients().get(0).setSelected(true);
        }
        presenter.refreshIngredients(0);
        presenter.saveCartProduct();
        // With the groups filled, only the missing cake message blocks the save, so the cart stays
        // at zero items.
        assertEquals(1, called("showCakeMessageRequired"));
        assertEquals(0, app.getCartUseCase().getTotalQuantity());

        // Once the message is set, saving adds the line with that message and the presenter goes
        // back.
        presenter.setCakeMessage("Happy Birthday");
        presenter.saveCartProduct();
        assertEquals(1, called("goBack"));
        assertEquals("Happy Birthday", app.getCartUseCase().getCartProducts().get(0).getCakeMessage());
    }

    @SuppressWarnings("unchecked")
    private List<ProductCustomizePresenter.IngredientGroupSection> itemsShown() {
        // First argument of the latest showIngredientGroups call; the cast is unchecked, so a
        // wrong element type only fails once an element is used.
        return (List<ProductCustomizePresenter.IngredientGroupSection>) last("showIngredientGroups")[0];
    }

    @Test
    public void aProductWithoutCakeMessageNeverAsksForOne() throws Exception {
        bind(product("12", "Rotisserie Chicken"));
        // No message field is asked for, so the first save goes straight back.
        assertEquals(0, called("showCakeMessageField"));
        presenter.saveCartProduct();
        assertEquals(1, called("goBack"));
    }

    @Test
    public void theCartTakesNoMoreThanTheMaximumPerOrder() throws Exception {
        Product chicken = product("12", "Rotisserie Chicken");
        bind(chicken);
        presenter.changeQuantity(8);
        // Asking for 8 records setQuantity with both arguments 8.
        assertEquals(Arrays.asList(8, 8), Arrays.asList(last("setQuantity")));
        presenter.saveCartProduct();
        assertEquals(8, app.getCartUseCase().getTotalQuantity());

        // A second presenter comes from the same component with a cleared log. The cart already
        // holds 8, so saving the same product again reports the name and the limit of 8, and the
        // cart stays at 8.
        presenter.onDestroy();
        calls.clear();
        presenter = component.getPresenter();
        bind(chicken);
        presenter.saveCartProduct();
        assertEquals(Arrays.asList("Rotisserie Chicken", 8), Arrays.asList(last("showMaxQuantityLimit")));
        assertEquals(8, app.getCartUseCase().getTotalQuantity());
    }

    @Test
    public void theTotalFollowsVariantWeightAndIngredientPrices() throws Exception {
        bind(product("12", "Chicken Tenders Meal"));
        AppTest.await(() -> called("showVariants") > 0);
        // Variant index 2 prices at 15.99, and a quantity of 2 gives 2 x 15.99 = 31.98.
        presenter.selectVariant(2);
        assertEquals(15.99, (Double) last("showTotal")[0], 0.001);
        presenter.changeQuantity(2);
        assertEquals(31.98, (Double) last("showTotal")[0], 0.001);

        // The log is cleared so the cake's calls are not mixed with the meal's; choosing the third
        // ingredient (index 2) of the first group brings the cake total to 25.99.
        calls.clear();
        bind(product("21", "Build Your Own Cake"));
        Ingredient marble = itemsShown().get(0).getIngredients().get(2);
        marble.setSelected(true);
        presenter.refreshIngredients(0);
        assertEquals(25.99, (Double) last("showTotal")[0], 0.001);
        // The groups are still listed, and the chosen option was reported to the view.
        assertFalse(itemsShown().isEmpty());
        assertTrue(called("showSelectedOption") > 0);
    }
}
