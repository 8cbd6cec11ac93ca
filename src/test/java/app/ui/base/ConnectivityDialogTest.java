package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.taltelin.orderahead.activities.splash.SplashActivity;
import com.taltelin.orderahead.owen.R;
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

    private ActivityController<SplashActivity> screen;
    private NetworkInfo connected;

    @Before
    public void openScreen() {
        AppTest.setUpDevice();
        screen = Robolectric.buildActivity(SplashActivity.class).setup();
        connected = connectivity().getActiveNetworkInfo();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private AlertDialog loseConnection() throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        screen.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void retryChecksAgainAndTheDialogGoesOnceTheConnectionIsBack() throws Exception {
        reconnect(loseConnection());
    }

    /** The connection comes back and retry is tapped: the dialog goes and the splash starts again. */
    private void reconnect(AlertDialog noInternet) throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(connected);
        noInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.await(() -> !noInternet.isShowing());
    }

    @Test
    public void aFailedSessionStartShowsTheErrorDialog() throws Exception {
        api.failNext("oauth/token", 502, "<html><body>Bad Gateway</body></html>");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertEquals(splash.getString(R.string.unknown_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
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
        assertEquals(1, app.getReceiversForIntent(change).size());

        screen.pause().stop();
        assertEquals(0, app.getReceiversForIntent(change).size());

        screen.start();
        assertEquals(1, app.getReceiversForIntent(change).size());
    }

}
