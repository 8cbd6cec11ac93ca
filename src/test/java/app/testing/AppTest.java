package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import app.ViewIds;
import com.taltelin.orderahead.activities.main.MainActivity;
import org.robolectric.Robolectric;
import app.network.receiver.ConnectivityReceiver;
import org.robolectric.RuntimeEnvironment;
import com.taltelin.orderahead.core.TaltelinApp;
import java.util.function.BooleanSupplier;
import stubs.ApiStub;

/**
 * Points the app at a fresh API stand-in (call from @BeforeClass, before Robolectric creates
 * TaltelinApp), gives the device its id (from @Before) and waits for the app's background work to
 * reach the main thread.
 */
public final class AppTest {

    private AppTest() {
    }

    public static ApiStub startApi() throws Exception {
        ApiStub stub = ApiStub.start();
        System.setProperty(TaltelinApp.BASE_URL_PROPERTY, stub.baseUrl());
        System.setProperty(ConnectivityReceiver.CHECK_URL_PROPERTY, stub.baseUrl());
        return stub;
    }

    /** The host's part of a device: Robolectric's devices have no ANDROID_ID, real ones always do. */
    public static void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * Starts the main screen and waits for its outage check: its answer returns the screen to
     * home, so a screen opened from the drawer before it would be closed again.
     */
    public static MainActivity startMainScreen() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(ViewIds.v_content_load_progress).getVisibility() == View.GONE);
        return main;
    }
}
