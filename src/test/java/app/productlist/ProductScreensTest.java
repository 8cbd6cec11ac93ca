/*
 * Drives the product screens through Robolectric against the test API, with each test starting as
 * a guest who has a saved store. The helpers locate views by visible text rather than by id: find
 * searches the tree depth-first for a TextView with exactly that text, row climbs from it to the
 * child of the enclosing RecyclerView, and tapRow clicks that item. openDepartment picks the group
 * tab on home, taps the department card and waits for a non-empty product list; openVariants and
 * addVariant build on it to reach the detail screen and add to the cart. After each flow, results
 * are read back through the cart use case, and a few tests construct the pager, the cake preview
 * or the ingredient adapter by hand.
 */
package app.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.cake.ingredients.CakeBuilderFragment;
import app.cake.ingredients.ExpandableIngredientGroupAdapter;
import app.cake.ingredients.ProductCustomizePresenter;
import app.cake.ingredients.ProductDetailFragment;
import app.cart.CartTesting;
import app.cart.list.CartFragment;
import app.di.AppComponent;
import app.error.mapping.HomeDepartmentsFragment;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.ui.base.BaseActivity;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.google.android.material.tabs.TabLayout;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Department;
import com.taltelin.orderahead.domain.models.DepartmentGroup;
import com.taltelin.orderahead.domain.models.Ingredient;
import com.taltelin.orderahead.domain.models.IngredientGroup;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.owen.R;
import com.taltelin.orderahead.views.CakeView;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.views.CustomViewPager;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The product screens as the app joins them: home's department card to the product list, a product
 * to its detail or the cake builder, add to cart, and a cart line back to its detail for an update.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest extends ApiTest {

    private AppComponent app;

    @Before
    public void guestAtStore() {
        AppTest.setUpDevice();
        // The component returned here is the one cart() and the data lookups in the tests read
        // from.
        app = CartTesting.guestAtStore();
    }

    /** The first TextView under root showing text, or null. */
    private static TextView find(View root, String text) {
        // The match uses equals on the text, so it is exact and case-sensitive, and the root is
        // checked before its children (pre-order).
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            // Children are visited in index order and the first hit is returned, so when two views
            // share the text, the earlier one in tree order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Reached for a non-matching leaf, or for a group whose whole subtree has no match.
        return null;
    }

    private static View screen(BaseActivity activity) {
        // requireView throws IllegalStateException when the current fragment has no view yet.
        return activity.getCurrentFragment().requireView();
    }

    /** The list row (nearest RecyclerView item) showing text, once it is shown. */
    private static View row(View root, String text) throws InterruptedException {
        // Lists bind asynchronously, so the text has to appear before the lookup below can be
        // used.
        AppTest.await(() -> find(root, text) != null);
        // The loop that follows climbs parents until the parent is a RecyclerView, so the returned
        // view is the item view that carries the row's click listener, not the inner TextView.
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static void tapRow(View root, String text) throws InterruptedException {
        row(root, text).performClick();
    }

    /**
     * Replaces the EditText's whole text in one call, without key events.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Home, then the department's card on its group's page, then that department's product list. */
    private MainActivity openDepartment(String group, String department) throws InterruptedException {
        return openDepartment(AppTest.startMainScreen(), group, department);
    }

    private MainActivity openDepartment(MainActivity main, String group, String department) throws InterruptedException {
        TabLayout groups = main.findViewById(ViewIds.f_home_tl_department_groups);
        AppTest.await(() -> groups.getTabCount() > 0);
        // Counts tabs from the left until the title equals group, so the group has to be one of
        // the tabs.
        int page = 0;
        while (!groups.getTabAt(page).getText().toString().equals(group)) page++;
        // The pager takes its height from the page it has just selected, so the user's page is
        // reached through a page change even when it is the first one.
        groups.getTabAt(page == 0 ? 1 : 0).select();
        // Example: for the first group, page is 0, so tab 1 is selected and then tab 0; for a
        // group at page 2, tab 0 and then tab 2. When page is 0 the layout needs at least two
        // tabs.
        groups.getTabAt(page).select();
        // The department card is looked up on the screen as it is after the tab switch.
        tapRow(screen(main), department);
        // Waits both for the fragment change and for at least one bound product row, so callers
        // can tap a product straight away.
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductListFragment
                && ((RecyclerView) screen(main).findViewById(ViewIds.f_product_list_rv_product_list)).getChildCount() > 0);
        return main;
    }

    private List<CartProduct> cart() {
        // Read from the use case rather than the screen, so the assertions check what was stored.
        return app.getCartUseCase().getCartProducts();
    }

    private static List<String> ids(List<Ingredient> ingredients) {
        List<String> ids = new ArrayList<>();
        // The ids keep the ingredients' order, so the assertions that use them also check the
        // order.
        for (Ingredient i : ingredients) ids.add(i.getId());
        return ids;
    }

    @Test
    public void aDepartmentListsItsProductsUnderCategoryTabsAndHeadersAndOpensOne() throws Exception {
        MainActivity main = openDepartment("Deli", "Deli Meats & Cheese");
        View list = screen(main);

        TabLayout tabs = list.findViewById(ViewIds.f_product_list_tab_category);
        // This department has two category tabs; a tab's title sits in its custom view, not in the
        // tab's own text.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sliced Meats", ((TextView) tabs.getTabAt(0).getCustomView()
                .findViewById(ViewIds.v_product_list_custom_tab_tv_category_name)).getText().toString());
        RecyclerView products = list.findViewById(ViewIds.f_product_list_rv_product_list);
        // Turkey, ham, swiss and the request-product row; headers start at turkey and swiss.
        assertEquals(4, products.getAdapter().getItemCount());
        // The section starts are adapter positions: ham at 1 falls under turkey's header at 0, and
        // the request row at 3 comes after the swiss header at 2.
        assertEquals(Arrays.asList(0, 2), ((ProductListAdapter) products.getAdapter()).getSectionStarts());
        View ham = row(list, "Black Forest Ham");
        // The ham row shows both its regular price and its special price.
        assertEquals("$7.49", ((TextView) ham.findViewById(ViewIds.v_product_tv_price)).getText().toString());
        assertEquals("$5.99", ((TextView) ham.findViewById(ViewIds.v_product_tv_special_price)).getText().toString());

        // Scrolling to the last position makes sure the swiss row is laid out before tapRow
        // searches for it.
        products.scrollToPosition(3);
        tapRow(list, "Swiss Cheese");
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductDetailFragment);
        // The detail screen sets the toolbar title to the product's name.
        assertEquals("Swiss Cheese", ((Toolbar) main.findViewById(ViewIds.v_main_toolbar)).getTitle().toString());
    }

    @Test
    public void homeShowsItsToolbarAgainOnceADepartmentListIsClosed() throws Exception {
        MainActivity main = openDepartment("Deli", "Hot Foods");
        main.onBackPressed();
        AppTest.await(() -> main.getCurrentFragment() instanceof HomeDepartmentsFragment);

        // Both the toolbar and the search bar have to come back, not only one of them.
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.v_main_toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.v_main_ll_search_bar).getVisibility());
    }

    @Test
    public void aDepartmentListShowsItsToolbarAgainWhenTheAppReturns() throws Exception {
        // The controller is kept so the lifecycle can be replayed later; setup() already runs
        // create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Used in place of startMainScreen, so this waits for the loading indicator to go before
        // the department is opened.
        AppTest.await(() -> controller.get().findViewById(ViewIds.v_content_load_progress).getVisibility() == View.GONE);
        MainActivity main = openDepartment(controller.get(), "Deli", "Hot Foods");
        // Replays the app going to the background and returning while the department list is
        // showing.
        controller.pause().stop().start().resume();

        assertEquals(View.VISIBLE, main.findViewById(ViewIds.v_main_toolbar).getVisibility());
    }

    @Test
    public void homeShowsTheDepartmentsOfAReload() throws Exception {
        MainActivity main = AppTest.startMainScreen();
        AppTest.await(() -> find(screen(main), "Hot Foods") != null);
        // LinkedHashMap keeps the groups in the order they first appear among the saved
        // departments.
        Map<DepartmentGroup, List<Department>> groups = new LinkedHashMap<>();
        for (Department d : app.getAppSettings().getDepartments()) {
            // computeIfAbsent makes one list per group and leaves Hot Foods out, so the reload
            // describes every department but that one.
            if (!d.getName().equals("Hot Foods")) groups.computeIfAbsent(d.getDepartmentGroup(), g -> new ArrayList<>()).add(d);
        }
        ((HomeDepartmentsFragment) main.getCurrentFragment()).showDepartmentGroups(groups);
        // Waiting for a department that stays confirms the fragment has redrawn from the new map
        // before the absence is checked.
        AppTest.await(() -> find(screen(main), "Deli Meats & Cheese") != null);

        assertNull(find(screen(main), "Hot Foods"));
    }

    @Test
    public void thePagerGrowsToAPageTallerThanItsRoom() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication());
        View page = new View(RuntimeEnvironment.getApplication());
        page.setMinimumHeight(500);
        pager.addView(page);
        // The width is exactly 400 and the height at most 300, yet the page asks for a minimum of
        // 500.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));

        // The measured height of 500 goes past the AT_MOST bound of 300.
        assertEquals(500, pager.getMeasuredHeight());
    }

    @Test
    public void withoutParamsTheSavedStoresDepartmentsAreFetched() {
        // With null params the use case falls back to the saved store, whose departments are not
        // empty here.
        assertFalse(app.getGetDepartmentsUseCase().execute(null).blockingGet().isEmpty());
    }

    /** Opens the product from the department's list and returns its detail once the variants show. */
    private static View openVariants(MainActivity main, String product) throws InterruptedException {
        tapRow(screen(main), product);
        // The detail is ready once the variant spinner is visible, which also shows the product
        // has variants.
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductDetailFragment
                && screen(main).findViewById(ViewIds.f_product_detail_sp_variant_list).getVisibility() == View.VISIBLE);
        return screen(main);
    }

    /** Opens the product, picks the spinner entry and adds it once its total shows. */
    private static void addVariant(MainActivity main, String product, int variant, String total) throws InterruptedException {
        View detail = openVariants(main, product);
        ((Spinner) detail.findViewById(ViewIds.f_product_detail_sp_variant_list)).setSelection(variant);
        // Waiting for the expected total confirms the spinner choice has been applied before the
        // add button is clicked.
        AppTest.await(() -> ((TextView) detail.findViewById(ViewIds.f_product_detail_tv_total)).getText().toString().contains(total));
        detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart).performClick();
        // Adding closes the detail, so the helper can be called again from the list.
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductListFragment);
    }

    @Test
    public void oneProductAddedWithTwoChoicesMakesTwoCartLines() throws Exception {
        MainActivity main = openDepartment("Deli", "Hot Foods");
        // Variant 0 once, then variant 1 twice: the repeated choice merges into one line, so the
        // cart has two lines, index 0 with quantity 1 and index 1, variant 1005-12, with quantity
        // 2.
        addVariant(main, "Chicken Tenders Meal", 0, "9.99");
        addVariant(main, "Chicken Tenders Meal", 1, "13.99");
        addVariant(main, "Chicken Tenders Meal", 1, "13.99");

        assertEquals(2, cart().size());
        assertEquals(1, cart().get(0).getQuantity());
        assertEquals("1005-12", cart().get(1).getVariant().getId());
        assertEquals(2, cart().get(1).getQuantity());
    }

    @Test
    public void theDetailAddsTheChosenVariantAndQuantityToTheCartAndCloses() throws Exception {
        MainActivity main = openDepartment("Deli", "Hot Foods");
        View detail = openVariants(main, "Chicken Tenders Meal");

        ((Spinner) detail.findViewById(ViewIds.f_product_detail_sp_variant_list)).setSelection(1);
        // Raises the quantity from 1 to 2, so the total becomes 2 × 13.99 = 27.98 for variant 1.
        detail.findViewById(ViewIds.v_quantity_stepper_iv_increase).performClick();
        AppTest.await(() -> ((TextView) detail.findViewById(ViewIds.f_product_detail_tv_total)).getText().toString().contains("27.98"));
        assertTrue(detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart).isEnabled());
        detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart).performClick();

        AppTest.await(() -> main.getCurrentFragment() instanceof ProductListFragment);
        assertEquals(1, cart().size());
        assertEquals("1005-12", cart().get(0).getVariant().getId());
        assertEquals(2, cart().get(0).getQuantity());
        // The cart badge shows the total quantity, 2, although the cart holds one line.
        assertEquals("2", ((TextView) main.findViewById(ViewIds.v_main_tv_cart_count)).getText().toString());
    }

    @Test
    public void pastItsDepartmentsCutOffAProductCannotBeAdded() throws Exception {
        MainActivity main = openDepartment("Deli", "Hot Foods");
        // The clock is set after the list has loaded and before the detail opens, so the detail is
        // judged at 20:30.
        setTimeOfDay(LocalTime.of(20, 30));
        tapRow(screen(main), "Chicken Tenders Meal");
        AppTest.await(() -> main.getCurrentFragment() instanceof ProductDetailFragment
                && screen(main).findViewById(ViewIds.f_product_details_ll_unavailable).getVisibility() == View.VISIBLE);

        // Besides the unavailable notice, the add button is disabled.
        assertFalse(screen(main).findViewById(ViewIds.f_product_detail_tv_add_to_cart).isEnabled());
    }

    @Test
    public void theCakeBuilderSavesTheChosenPartsMessageAndInstruction() throws Exception {
        MainActivity main = openDepartment("Bakery", "Cakes");
        tapRow(screen(main), "Build Your Own Cake");
        AppTest.await(() -> main.getCurrentFragment() instanceof CakeBuilderFragment
                && ((RecyclerView) screen(main).findViewById(ViewIds.f_cake_builder_rv_ingredient_groups)).getChildCount() > 0);
        View cake = screen(main);

        // Each pair is a group row's visible title, asterisk included, and the option to pick in
        // that group's dialog.
        String[][] choices = {{"Cake Flavor *", "Vanilla"}, {"Icing Color *", "Pink"}, {"Message Color", "Blue"}};
        for (String[] choice : choices) {
            tapRow(cake, choice[0]);
            // The latest dialog is the one the tap on the group row just opened.
            Dialog parts = ShadowDialog.getLatestDialog();
            // The options live in the dialog's window, outside the fragment's view tree, so the
            // search starts at the dialog's decor view.
            tapRow(parts.getWindow().getDecorView(), choice[1]);
            // Waiting for the dialog to close keeps the next getLatestDialog from returning this
            // same dialog.
            AppTest.await(() -> !parts.isShowing());
        }
        type(cake, ViewIds.f_cake_builder_et_msg, "Happy 5th");
        type(cake, ViewIds.f_cake_builder_et_instruction, "No nuts");
        cake.findViewById(ViewIds.f_cake_builder_tv_add_to_cart).performClick();

        AppTest.await(() -> main.getCurrentFragment() instanceof ProductListFragment);
        assertEquals(1, cart().size());
        CartProduct saved = cart().get(0);
        // The saved ingredients follow the order in which the groups were chosen.
        assertEquals(Arrays.asList("i-van", "i-pink", "i-msg-blue"), ids(saved.getIngredients()));
        assertEquals("Happy 5th", saved.getCakeMessage());
        assertEquals("No nuts", saved.getInstruction());
    }

    @Test
    public void aCartLineOpensWithItsChoicesAndTheUpdateReplacesIt() throws Exception {
        CartProduct line = CartTesting.line(app, "21", "Birthday Sheet Cake", 1);
        // Loads the line's product for the saved store's number and the line's department,
        // category and id, and takes the first ingredient as the line's preselected choice.
        Ingredient chocolate = app.getProductDataSource().getProduct(app.getAppSettings().getStore().getNumber(), line.getDepartment(),
                line.getCategory(), line.getId()).blockingGet().getIngredients().get(0);
        line.setIngredients(new ArrayList<>(Arrays.asList(chocolate)));
        line.setCakeMessage("Happy Birthday");
        CartTesting.addToCart(app, line);

        // The activity is built after the line is in the cart, so the cart screen loads it.
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The cart screen counts as loaded once its last-minute products list has items.
        AppTest.await(() -> activity.getCurrentFragment() instanceof CartFragment && ((RecyclerView) activity
                .findViewById(ViewIds.f_cart_rv_last_minute_products)).getAdapter().getItemCount() > 0);
        tapRow(screen(activity), "Birthday Sheet Cake");
        // The detail opened from a cart line is ready once the ingredient group's expand/collapse
        // control exists.
        AppTest.await(() -> activity.getCurrentFragment() instanceof ProductDetailFragment
                && screen(activity).findViewById(ViewIds.r_ingredient_group_iv_expand_collapse) != null);
        View detail = screen(activity);
        // This product lists its ingredients folded under the group's name.
        detail.findViewById(ViewIds.r_ingredient_group_iv_expand_collapse).performClick();
        AppTest.await(() -> find(detail, "Vanilla") != null);
        assertEquals("Happy Birthday", ((EditText) detail.findViewById(ViewIds.f_product_detail_et_msg)).getText().toString());
        // The saved choice comes back checked, and the add button reads as the update-cart string.
        assertTrue(((RadioButton) find(detail, "Chocolate")).isChecked());
        assertEquals(activity.getString(com.taltelin.orderahead.owen.R.string.f_product_detail_tv_update_cart),
                ((TextView) detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart)).getText().toString());

        // Switching to vanilla and clicking the button updates the existing line.
        find(detail, "Vanilla").performClick();
        detail.findViewById(ViewIds.f_product_detail_tv_add_to_cart).performClick();

        AppTest.await(() -> activity.getCurrentFragment() instanceof CartFragment);
        // Still one line: its ingredients are replaced by the new choice and its cake message is
        // kept.
        assertEquals(1, cart().size());
        assertEquals(Arrays.asList("i-sheet-van"), ids(cart().get(0).getIngredients()));
        assertEquals("Happy Birthday", cart().get(0).getCakeMessage());
    }

    @Test
    public void aDepartmentTheStoreDoesNotCarryShowsNoItems() throws Exception {
        Store carrying = null;
        Store without = null;
        for (Store s : app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet()) {
            // Picks stores by number from the stores near the location; a store missing from the
            // results leaves its variable null.
            if (s.getNumber() == 101) carrying = s;
            if (s.getNumber() == 103) without = s;
        }
        Department cakes = null;
        // The Cakes department is taken from the store that carries it, since the other store is
        // to be left without it.
        for (Department d : app.getGetDepartmentsUseCase().execute(new GetDepartmentsUseCase.GetDepartmentsParams(carrying, true)).blockingGet()) {
            if (d.getName().equals("Cakes")) cakes = d;
        }
        // Store 103 has no bakery, so the server answers the department's products with an error.
        app.getAppSettings().setStore(without);
        MainActivity main = AppTest.startMainScreen();
        // The list is opened by adding the fragment directly instead of through home's cards, with
        // the department of the other store.
        main.addFragment(ProductListFragment.Companion.newInstance(cakes), true);

        AppTest.await(() -> main.getCurrentFragment() instanceof ProductListFragment
                && screen(main).findViewById(ViewIds.f_product_list_tv_no_item_found).getVisibility() == View.VISIBLE);
        // On the error, both the product list and the category tabs are hidden and only the
        // no-items message shows.
        assertEquals(View.GONE, screen(main).findViewById(ViewIds.f_product_list_rv_product_list).getVisibility());
        assertEquals(View.GONE, screen(main).findViewById(ViewIds.f_product_list_tab_category).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCakePreviewDrawsAtItsPicturesOwnSizeAndRescalesForANewShape() {
        // Native graphics mode makes decodeResource and the draws below use real bitmap sizes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CakeView cake = new CakeView(activity);
        // As wide as the rectangle's picture, so that picture needs no scaling.
        int pictureWidth = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cake_base_rectangle).getWidth();
        FrameLayout frame = new FrameLayout(activity);
        // The frame is as wide as the rectangle picture and twice as tall.
        frame.addView(cake, new FrameLayout.LayoutParams(pictureWidth, pictureWidth * 2));
        activity.setContentView(frame);
        // Idling the main looper runs the pending layout, so the frame has a size before the
        // bitmap is made.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw uses the default shape at the picture's own width.
        frame.draw(new Canvas(screen));

        cake.setShape(Product.CakeShape.CIRCLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The height is read after this second draw, the one made with the circle shape.
        frame.draw(new Canvas(screen));
        // The round picture is square: the cake is as tall as it is wide, 100 px added below.
        assertEquals(cake.getWidth() + 100, cake.getHeight());
    }

    private static ArrayList<ProductCustomizePresenter.IngredientGroupSection> breads(String bread) {
        // Every call builds a group with the same id, g1, so two updates describe one group with
        // different ingredients.
        IngredientGroup group = new IngredientGroup("g1", "Bread", false, false, -1, true, IngredientGroup.CakePart.NONE);
        // The ingredient's id and name come from bread, so the rows tell the two updates apart by
        // text.
        Ingredient ingredient = new Ingredient("i-" + bread, bread, false, null, 0.0, false, group, null, null, false);
        return new ArrayList<>(List.of(new ProductCustomizePresenter.IngredientGroupSection(group, new ArrayList<>(List.of(ingredient)))));
    }

    @Test
    public void ingredientGroupRowsShowTheIngredientsTheyWereLastGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView groups = new RecyclerView(activity);
        groups.setLayoutManager(new LinearLayoutManager(activity));
        ExpandableIngredientGroupAdapter adapter = new ExpandableIngredientGroupAdapter();
        groups.setAdapter(adapter);
        activity.setContentView(groups);
        // The first update binds the Rye row, and idling lets the RecyclerView lay it out.
        adapter.updateItems(breads("Rye"), false);
        shadowOf(Looper.getMainLooper()).idle();

        // The second update has the same group but a new ingredient, so the nested list has to
        // rebind, not keep Rye.
        adapter.updateItems(breads("Sourdough"), false);
        shadowOf(Looper.getMainLooper()).idle();

        // The group row at index 0 holds its own nested RecyclerView of ingredients.
        RecyclerView ingredients = groups.getChildAt(0).findViewById(ViewIds.r_ingredient_group_rv_ingredients);
        assertEquals("Sourdough", ((TextView) ingredients.getChildAt(0).findViewById(ViewIds.r_ingredient_single_select_rb)).getText().toString());
    }
}
