/*
 * Drives the no-internet dialog on the splash screen. Each test builds a started SplashActivity
 * over a device id and records the network the shadow reports as active. loseConnection then
 * clears that network and broadcasts CONNECTIVITY_ACTION, so the screen's receiver shows the
 * dialog. The tests press the dialog's retry or close button, or step the screen through pause,
 * stop and start while counting the receivers that match that broadcast.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.appcompat.app.AlertDialog;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.splash.SplashActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The no-internet dialog every screen of the app shows, through BaseActivity's connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityDialogTest extends ApiTest {

    /**
     * Held as a controller rather than an activity, so a test can drive the lifecycle with pause,
     * stop and start.
     */
    private ActivityController<SplashActivity> screen;
    private NetworkInfo connected;

    @Before
    public void openScreen() {
        AppTest.setUpDevice();
        screen = Robolectric.buildActivity(SplashActivity.class).setup();
        // Taken while the device is still connected, so the retry test can put the same network
        // back.
        connected = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private AlertDialog loseConnection() throws Exception {
        // A null active network is what the receiver reads as no connection. The broadcast is
        // needed because changing the shadow alone notifies no receiver.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void retryChecksAgainAndTheDialogGoesOnceTheConnectionIsBack() throws Exception {
        AlertDialog dialog = loseConnection();
        // Restored before retry is pressed, so the check that retry makes finds a connection and
        // the dialog can close.
        shadowOf(connectivity()).setActiveNetworkInfo(connected);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppTest.await(() -> !dialog.isShowing());
    }

    @Test
    public void closeFinishesTheApp() throws Exception {
        loseConnection().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        AppTest.await(() -> screen.get().isFinishing());
    }

    @Test
    public void theReceiverIsRegisteredOnceWhileTheScreenIsStarted() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The counts must be one after setup, none once stopped and one again after start. This
        // shows the registration follows start and stop, and that a second start adds no duplicate
        // receiver.
        assertEquals(1, app.getReceiversForIntent(change).size());

        screen.pause().stop();
        assertEquals(0, app.getReceiversForIntent(change).size());

        screen.start();
        assertEquals(1, app.getReceiversForIntent(change).size());
    }

}
