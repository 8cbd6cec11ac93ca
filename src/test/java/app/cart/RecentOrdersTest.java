package app.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import app.ViewIds;
import app.orders.recent.RecentOrdersFragment;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.cart.CartActivity;
import com.taltelin.orderahead.activities.signin.SignInActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stubs.ApiStub;

/** The recent orders screen in a BaseActivity, for a guest: sign-in prompt and sign-in for result 111. */
@RunWith(RobolectricTestRunner.class)
public class RecentOrdersTest {

    private static ApiStub api;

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
        CartTesting.guestAtStore();
    }

    @Test
    public void aGuestIsAskedToSignInAndSignInIsStartedForItsResult() throws InterruptedException {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        activity.addFragment(RecentOrdersFragment.Companion.create(), true);
        AppTest.await(() -> activity.getCurrentFragment() instanceof RecentOrdersFragment);

        View signIn = activity.findViewById(ViewIds.f_recent_orders_btn_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
    }
}
