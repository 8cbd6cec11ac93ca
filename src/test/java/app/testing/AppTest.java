package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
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

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
