/*
 * Checks the sign-in screen under Robolectric. signInWith builds a fresh SignInActivity, fills
 * email and password and presses sign in. The tests read the outcome from the activity's result
 * and finishing state, the field errors, the latest dialog and the stored app settings. The first
 * test relies on settings starting as a guest after setUpDevice, and a completed sign-in stores
 * the customer and ends the guest state. api.failNext makes the next token request fail, which two
 * tests use to check the generic error dialog.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import app.ViewIds;
import app.data.source.AppSettingsDataSource;
import app.testing.ApiTest;
import app.testing.AppTest;
import com.google.android.material.textfield.TextInputLayout;
import com.taltelin.orderahead.activities.signin.SignInActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.owen.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign in on SignInActivity against the API stand-in: the form's rules, the server's answer, guest, links. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ApiTest {

    @Before
    public void setUpDevice() {
        AppTest.setUpDevice();
    }

    private static SignInActivity signInWith(String email, String password) {
        // Each call builds a new activity, so successive calls within one test share no field or
        // error state.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.f_sign_in_et_email)).setText(email);
        ((EditText) activity.findViewById(ViewIds.f_sign_in_et_password)).setText(password);
        activity.findViewById(ViewIds.f_sign_in_btn_sign_in).performClick();
        return activity;
    }

    private static AppSettingsDataSource settings() {
        // Settings are read from the app's static data component on every call rather than kept in
        // a field.
        return TaltelinApp.dataComponent.getAppSettings();
    }

    private static CharSequence error(Activity activity, int layoutId) {
        // Returns the error text the TextInputLayout shows, or null when it shows none.
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void signingInStoresTheCustomerAndTheUserIsNoLongerAGuest() throws Exception {
        assertTrue(settings().isGuest());
        SignInActivity activity = signInWith("jane@example.com", "Secret123");
        // A successful sign-in finishes the activity asynchronously, so the result is read only
        // after isFinishing turns true.
        AppTest.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(settings().isGuest());
        assertEquals("jane@example.com", settings().getCustomer().getEmail());
    }

    @Test
    public void eachFieldShowsItsOwnValidationMessage() {
        Activity activity = signInWith("", "Secret123");
        // An empty email gives the empty message, and an address without a top-level domain gives
        // the invalid message.
        assertEquals(activity.getString(R.string.f_sign_in_et_email_empty_error), error(activity, ViewIds.f_sign_in_til_email));

        activity = signInWith("jane@example", "Secret123");
        assertEquals(activity.getString(R.string.f_sign_in_et_email_invalid_error), error(activity, ViewIds.f_sign_in_til_email));

        // A password of only spaces counts as empty. The valid email leaves no error on its own
        // field, and the activity does not finish.
        activity = signInWith("jane@example.com", "  ");
        assertEquals(activity.getString(R.string.f_sign_in_et_password_empty_error), error(activity, ViewIds.f_sign_in_til_password));
        assertNull(error(activity, ViewIds.f_sign_in_til_email));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheGuest() throws Exception {
        SignInActivity activity = signInWith("jane@example.com", "wrong");
        // A wrong password brings up a dialog holding the server's own message text, and the
        // stored settings stay a guest.
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid email or password", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(settings().isGuest());
    }

    @Test
    public void aGatewayPageInsteadOfTheApisAnswerShowsTheErrorDialog() throws Exception {
        // The next "get-token" call answers 502 with an HTML page instead of the API's answer. No
        // server message can be shown, so the generic unknown_error_message appears and the user
        // stays a guest.
        api.failNext("get-token", 502, "<html><body>Bad Gateway</body></html>");
        SignInActivity activity = signInWith("jane@example.com", "Secret123");
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unknown_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(settings().isGuest());
    }

    @Test
    public void continuingAsGuestFinishesAndStaysAGuest() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The guest path completes synchronously, with no await. It returns RESULT_OK, keeps the
        // guest state and marks the location dialog as shown.
        activity.findViewById(ViewIds.f_sign_in_btn_guest).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(settings().isGuest());
        assertTrue(settings().isLocationDialogShown());
    }

    @Test
    public void createAccountOpensItsLinkAndForgotPasswordShowsItsPage() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(ViewIds.f_sign_in_btn_create_account).performClick();
        // Create account leaves the app through an ACTION_VIEW intent carrying the link string.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.f_create_account_wv_link), browser.getDataString());

        activity.findViewById(ViewIds.f_sign_in_tv_forgot_password_que).performClick();
        // Forgot password loads its URL in a WebView inside the activity, which exists only after
        // the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(ViewIds.f_create_account_wv);
        assertEquals(activity.getString(R.string.forgot_password_url), shadowOf(webView).getLastLoadedUrl());
    }
}
