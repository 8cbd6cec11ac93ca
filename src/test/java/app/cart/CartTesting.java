package app.cart;

import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.di.AppComponent;
import app.orders.recent.RecentOrdersFragment;
import app.testing.AppTest;
import com.google.android.material.navigation.NavigationView;
import com.taltelin.orderahead.activities.main.MainActivity;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.CartUseCase;
import app.usecase.GetDateTimeSlotsUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.PlaceOrderUseCase;
import app.usecase.SignInUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.DateTimeSlot;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.domain.models.Store;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joda.time.LocalDate;

/** A guest session at the first store near the stand-in's stores, and cart lines from its products. */
public final class CartTesting {

    private CartTesting() {
    }

    public static AppComponent guestAtStore() {
        AppComponent app = TaltelinApp.getDataComponent();
        app.getAppSettings().clearCart();
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        Store store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
        return app;
    }

    /** The product of that name from its department's list, as a cart line of the given quantity. */
    public static CartProduct line(AppComponent app, String departmentId, String name, int quantity) {
        for (Product p : app.getSearchProductsUseCase().execute(departmentId).blockingGet()) {
            if (p.getName().equals(name)) {
                CartProduct line = new CartProduct(p);
                line.setQuantity(quantity);
                return line;
            }
        }
        throw new AssertionError("no product " + name);
    }

    public static void addToCart(AppComponent app, CartProduct line) {
        app.getCartUseCase().execute(new CartUseCase.CartActionWrapper(new CartUseCase.AddProductAction(line)));
    }

    /** Signs jane in as the sign-in screen does; the GUID of the saved store's division is kept. */
    public static void signIn(AppComponent app) {
        app.getSignInUseCase().execute(new SignInUseCase.SignInParams("OWEN", "jane@example.com", "Secret123")).blockingAwait();
    }

    /** Places one order per line through the app's place-order use case, each at the day's first pickup time. */
    public static void placeOrders(AppComponent app, CartProduct line, int orders, int daysAhead) {
        List<CartProduct> lines = Collections.singletonList(line);
        DateTimeSlot slot = app.getGetDateTimeSlotsUseCase().execute(new GetDateTimeSlotsUseCase.DateTimeSlotsParams(
                LocalDate.now().plusDays(daysAhead), lines)).blockingGet();
        slot.getTimeSlot().get(0).setSelected(true);
        List<List<CartProduct>> groups = new ArrayList<>();
        List<DateTimeSlot> slots = new ArrayList<>();
        for (int i = 0; i < orders; i++) {
            groups.add(new ArrayList<>(lines));
            slots.add(slot);
        }
        app.getPlaceOrderUseCase().execute(new PlaceOrderUseCase.PlaceOrderParams(app.getAppSettings().getCustomer(),
                groups, slots, false, null)).blockingGet();
    }

    /** Starts the main screen and opens recent orders from its drawer once home has the store's departments. */
    static RecyclerView openRecentOrders(AppComponent app) throws InterruptedException {
        MainActivity main = openRecentOrdersScreen(app);
        RecyclerView list = main.findViewById(ViewIds.f_recent_orders_rv_orders);
        AppTest.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The same, without waiting for rows: the main screen showing recent orders. */
    static MainActivity openRecentOrdersScreen(AppComponent app) throws InterruptedException {
        MainActivity main = AppTest.startMainScreen();
        // Past items are offered again only once home has loaded the departments.
        AppTest.await(() -> !app.getAppSettings().getDepartments().isEmpty());
        ((NavigationView) main.findViewById(ViewIds.a_main_nv_drawer_menu)).getMenu().performIdentifierAction(ViewIds.m_drawer_recent_orders, 0);
        AppTest.await(() -> main.getCurrentFragment() instanceof RecentOrdersFragment
                && main.findViewById(ViewIds.f_recent_orders_rv_orders) != null);
        return main;
    }
}
