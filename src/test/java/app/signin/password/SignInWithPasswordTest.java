/*
 * Opens the expired-session sign-in dialog over a SignInActivity and checks each way out of it. A
 * listener records which of its three callbacks fires. openDialog first stores an access token, a
 * refresh token and a customer, then shows the dialog and idles the looper so its view exists.
 * submit types a password and presses OK. Afterwards the tests read the calls list, whether the
 * dialog is still added, and the stored settings.
 */
package app.signin.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import app.ViewIds;
import app.data.source.AppSettingsDataSource;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.google.android.material.textfield.TextInputLayout;
import com.taltelin.orderahead.activities.signin.SignInActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Customer;
import com.taltelin.orderahead.owen.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The re-sign-in dialog for an expired session, opened with a listener as checkout opens it. */
@RunWith(RobolectricTestRunner.class)
public class SignInWithPasswordTest extends ApiTest {

    /**
     * Callback names in the order they fire: "close" for cancel, "continue" for sign-in success
     * and "home" for guest.
     */
    private final List<String> calls = new ArrayList<>();
    private SignInWithPasswordFragment dialog;

    /** A signed-in user whose session has run out: token, refresh token and customer are stored. */
    @Before
    public void openDialog() {
        AppTest.setUpDevice();
        settings().setAccessToken("expired-user-token");
        settings().setRefreshToken("expired-refresh-token");
        // The dialog asks only for a password, and the email the successful test expects
        // afterwards is this stored customer's.
        settings().setCustomer(new Customer("5001", "Jane", "Doe", "jane@example.com", new ArrayList<>(), null, false, true, true));
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        dialog = new SignInWithPasswordFragment();
        dialog.setSessionExpiredListener(new SignInWithPasswordFragment.SessionExpiredListener() {
            @Override public void onCancel() { calls.add("close"); }
            @Override public void onSignInSuccess() { calls.add("continue"); }
            @Override public void onGuestSelected() { calls.add("home"); }
        });
        // show commits the dialog fragment, and the idle runs that commit so requireView works
        // from the first test line.
        dialog.show(activity.getSupportFragmentManager(), "signin");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppSettingsDataSource settings() {
        return TaltelinApp.dataComponent.getAppSettings();
    }

    private void submit(String password) {
        ((EditText) dialog.requireView().findViewById(ViewIds.d_signin_with_password_et_password)).setText(password);
        dialog.requireView().findViewById(ViewIds.d_signin_with_password_btn_ok).performClick();
    }

    @Test
    public void signingInAgainWithTheStoredEmailContinuesSignedIn() throws Exception {
        submit("Secret123");
        // Waits for any callback. Exactly one, "continue", must have fired, the dialog must be
        // dismissed, and the user must stay signed in.
        AppTest.await(() -> !calls.isEmpty());

        assertEquals(List.of("continue"), calls);
        assertFalse(dialog.isAdded());
        assertFalse(settings().isGuest());
        assertEquals("jane@example.com", settings().getCustomer().getEmail());
    }

    @Test
    public void anEmptyOrWrongPasswordKeepsTheDialogOpen() throws Exception {
        // A single space counts as empty and shows the field error in the dialog's
        // TextInputLayout.
        submit(" ");
        assertEquals(dialog.getString(R.string.d_signin_with_password_et_password_empty_error),
                ((TextInputLayout) dialog.requireView().findViewById(ViewIds.d_signin_with_password_til_password)).getError());

        submit("wrong");
        // The error appears in a separate dialog, so the wait is for the latest dialog to stop
        // being this fragment's own.
        AppTest.await(() -> ShadowDialog.getLatestDialog() != dialog.getDialog());
        assertEquals("Invalid email or password",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // On a wrong password no callback fires, and the dialog stays added for another try.
        assertTrue(calls.isEmpty());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void aGatewayPageInsteadOfTheApisAnswerShowsTheErrorDialog() throws Exception {
        // A 502 HTML page carries no server message, so the generic unknown error text shows and
        // no callback fires.
        api.failNext("get-token", 502, "<html><body>Bad Gateway</body></html>");
        submit("Secret123");
        AppTest.await(() -> ShadowDialog.getLatestDialog() != dialog.getDialog());

        assertEquals(dialog.getString(R.string.unknown_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void guestClearsTheUserTokenAndCustomerAndGoesHome() {
        // Guest reports "home", dismisses the dialog, and clears the customer and refresh token,
        // leaving the settings as a guest.
        dialog.requireView().findViewById(ViewIds.d_signin_with_password_tv_guest).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("home"), calls);
        assertFalse(dialog.isAdded());
        assertTrue(settings().isGuest());
        assertNull(settings().getCustomer());
        assertNull(settings().getRefreshToken());
    }

    @Test
    public void cancelClosesAndKeepsTheSession() {
        // Cancel only closes: the stored session stays, so the user is still not a guest.
        dialog.requireView().findViewById(ViewIds.d_signin_with_password_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("close"), calls);
        assertFalse(dialog.isAdded());
        assertFalse(settings().isGuest());
    }
}
