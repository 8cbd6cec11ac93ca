package app.ui.freshdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.deals.freshdeals.ProductAdapter;
import app.di.AppComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.ImageLinks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fresh deals drawer tab and its drill-down, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FreshDealsTest extends ApiTest {

    /**
     * The app's dependency graph, used for the use cases and for the saved settings.
     */
    private AppComponent app;
    private MainActivity activity;

    /** A store chosen and home loaded, which saves the store's departments. */
    @Before
    public void openHome() throws Exception {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        app.getAppSettings().setStore(app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0));
        activity = AppTest.startMainScreen();
        // Without this wait the departments may not be saved yet when a test opens fresh deals.
        AppTest.await(() -> ((TabLayout) activity.findViewById(ViewIds.f_home_tl_department_groups)).getTabCount() > 0);
    }

    private void openFreshDeals() {
        NavigationView drawer = activity.findViewById(ViewIds.a_main_nv_drawer_menu);
        // Runs the drawer item's action directly, as a tap on it would, without opening the drawer
        // first.
        drawer.getMenu().performIdentifierAction(ViewIds.m_drawer_fresh_deals, 0);
    }

    @Test
    public void dealsShowByDepartmentAndSeeAllOpensTheListOfAll() throws Exception {
        openFreshDeals();
        // The see-all button becoming visible marks the deals as loaded. The null check covers the
        // time before the fragment's view exists.
        AppTest.await(() -> activity.findViewById(ViewIds.f_fresh_deals_btn_see_all) != null
                && activity.findViewById(ViewIds.f_fresh_deals_btn_see_all).getVisibility() == View.VISIBLE);
        RecyclerView departments = activity.findViewById(ViewIds.f_fresh_deals_rv_products);
        assertTrue(departments.getAdapter().getItemCount() > 0);

        activity.findViewById(ViewIds.f_fresh_deals_btn_see_all).performClick();
        AppTest.await(() -> activity.getCurrentFragment() instanceof app.deals.freshdeals.FreshDealsFragment);
        RecyclerView all = activity.findViewById(ViewIds.f_fresh_deals_all_rv_products);
        // The list of all deals must hold one entry for each department row shown on the first
        // screen.
        assertEquals(departments.getAdapter().getItemCount(), all.getAdapter().getItemCount());
    }

    @Test
    public void aRowBoundToAProductWithoutImagesDropsTheImageItShowed() throws Exception {
        openFreshDeals();
        AppTest.await(() -> activity.findViewById(ViewIds.f_fresh_deals_btn_see_all) != null
                && activity.findViewById(ViewIds.f_fresh_deals_btn_see_all).getVisibility() == View.VISIBLE);
        activity.findViewById(ViewIds.f_fresh_deals_btn_see_all).performClick();
        AppTest.await(() -> activity.findViewById(ViewIds.r_fresh_deals_all_dept_rv_products) != null
                && ((RecyclerView) activity.findViewById(ViewIds.r_fresh_deals_all_dept_rv_products)).getChildCount() > 0);
        RecyclerView products = activity.findViewById(ViewIds.r_fresh_deals_all_dept_rv_products);
        ProductAdapter adapter = (ProductAdapter) products.getAdapter();
        // This holder is not null here, because the wait above requires at least one laid-out
        // child.
        RecyclerView.ViewHolder row = products.findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(ViewIds.v_product_iv_image);
        // Gives the row an image first, so the check below proves the bind removed it rather than
        // never set one.
        image.setImageDrawable(new ColorDrawable(Color.RED));

        adapter.getItems().get(0).setImageLinks(new ImageLinks());
        // Rebinding the row to a product whose ImageLinks is empty must clear the drawable, or a
        // recycled row would keep the previous product's picture.
        adapter.onBindViewHolder(row, 0);
        assertNull(image.getDrawable());
    }

    @Test
    public void withNoSavedDepartmentsTheEmptyMessageShows() throws Exception {
        // Emptied after setup has saved the departments and before the screen opens, so the tab
        // reads an empty list.
        app.getAppSettings().setDepartments(java.util.Collections.emptyList());
        openFreshDeals();
        AppTest.await(() -> activity.findViewById(ViewIds.f_fresh_deals_tv_no_fresh_deals_msg) != null);

        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.f_fresh_deals_tv_no_fresh_deals_msg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.f_fresh_deals_btn_see_all).getVisibility());
    }
}
