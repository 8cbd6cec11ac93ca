package app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.cart.list.CartFragment;
import app.di.AppComponent;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.cart.CartActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.ApiStub;

/** The cart screen as the manifest starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private static ApiStub api;
    private AppComponent app;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTest.startApi();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void session() {
        AppTest.setUpDevice();
        app = CartTesting.guestAtStore();
    }

    private CartActivity open() throws InterruptedException {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        AppTest.await(() -> activity.getCurrentFragment() instanceof CartFragment);
        return activity;
    }

    @Test
    public void theCartShowsItsLinesTotalAndLastMinuteItems() throws InterruptedException {
        CartTesting.addToCart(app, CartTesting.line(app, "12", "Rotisserie Chicken", 2));
        CartActivity activity = open();
        RecyclerView related = activity.findViewById(ViewIds.f_cart_rv_last_minute_products);
        AppTest.await(() -> related.getAdapter().getItemCount() > 0);

        RecyclerView lines = activity.findViewById(ViewIds.f_cart_rv_products);
        assertEquals(1, lines.getAdapter().getItemCount());
        String total = ((TextView) activity.findViewById(ViewIds.f_cart_tv_order_total)).getText().toString();
        // Two at the store's special price of 5.99.
        assertTrue(total, total.contains("11.98"));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.f_cart_bsl_last_product).getVisibility());
    }
}
