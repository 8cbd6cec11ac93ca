/*
 * Exercises the send-feedback form, reached from the store entry in the main screen's drawer. It
 * covers the prefilled name and email, attaching pictures through the gallery and crop activities,
 * the limit of two pictures, the size cap and field validation. Setup authorizes a session,
 * selects a store and a customer, grants storage and camera permissions and opens the form.
 * Attaching plays both outside activities by answering the intents the form starts: the gallery
 * gets a small PNG file, and the crop screen gets the test's picture written to the output URI it
 * asked for. The size tests swap in a MediaStore shadow that decodes that file as written.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ViewIds;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.google.android.material.navigation.NavigationView;
import com.taltelin.orderahead.activities.main.MainActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Customer;
import com.taltelin.orderahead.owen.R;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Feedback with pictures, opened from the store screen of the main screen's drawer; the gallery and
 * the crop screen answer as other programs do.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest extends ApiTest {

    /**
     * Main activity hosting the form; its shadow records the activities the form starts.
     */
    private MainActivity host;

    @Before
    public void openForm() throws Exception {
        AppTest.setUpDevice();
        TaltelinApp.getDataComponent().getAuthorizeSessionUseCase()
                .execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // The first store found for the address query becomes the current store, so the drawer's
        // store screen has one to show.
        TaltelinApp.getDataComponent().getAppSettings().setStore(TaltelinApp.getDataComponent().getGetStoresByDivisionUseCase()
                .execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN", new GetStoresByDivisionUseCase.ByAddress("Riverton", 1)))
                .blockingGet().get(0));
        // Saved customer whose name and email the form fills in.
        TaltelinApp.getDataComponent().getAppSettings().setCustomer(
                new Customer("c1", "Ann", "Lee", "ann@example.com", new ArrayList<>(), null, false, true, true));
        // Granted up front so the gallery and camera paths are not stopped by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host = AppTest.startMainScreen();
        ((NavigationView) host.findViewById(ViewIds.a_main_nv_drawer_menu)).getMenu().performIdentifierAction(ViewIds.m_drawer_store, 0);
        AppTest.await(() -> host.findViewById(ViewIds.f_store_detail_tv_send_feedback) != null);
        host.findViewById(ViewIds.f_store_detail_tv_send_feedback).performClick();
        AppTest.await(() -> host.findViewById(ViewIds.f_send_feedback_et_name) != null);
        // Drains the activities started while getting here, so the gallery start is the first one
        // a test reads.
        while (shadowOf(host).getNextStartedActivity() != null) { }
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Number of attached pictures, as counted by the images list's adapter.
     */
    private int pictures() {
        return ((RecyclerView) host.findViewById(ViewIds.f_send_feedback_rv_images)).getAdapter().getItemCount();
    }

    /**
     * Attaches a 40×40 picture, small enough to stay under the size cap.
     */
    private void attachPictureFromGallery() throws Exception {
        attachPictureFromGallery(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
    }

    /** Attach → gallery → the gallery's pick → the crop screen's output, the given picture. */
    private void attachPictureFromGallery(Bitmap cropped) throws Exception {
        host.findViewById(ViewIds.f_send_feedback_ll_attach_images).performClick();
        // The attach row opens UploadPictureDialogFragment, which is found by that tag.
        AppTest.await(() -> host.getSupportFragmentManager().findFragmentByTag("UploadPictureDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("UploadPictureDialogFragment");
        ShadowActivity shadow = shadowOf(host);
        // The gallery button answers once Dexter has reported the storage permission.
        AppTest.await(() -> {
            // Clicks again on each poll until a gallery start has been recorded; peeking leaves
            // that start in the queue for the read below.
            dialog.requireView().findViewById(ViewIds.df_upload_picture_from_gallery).performClick();
            return shadow.peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The pick is a real PNG file in the cache dir, returned as a file URI the way a gallery
        // answers.
        File picked = new File(host.getCacheDir(), "picked.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The answered pick makes the form start the crop screen next.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared, so any higher bits set on it do
        // not affect the check.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode & 0xffff);
        // The crop request names its output URI; the given picture is written there as a
        // full-quality JPEG and that URI is returned, as the crop screen does.
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        AppTest.await(() -> true);
    }

    @Test
    public void feedbackWithAPictureIsSentAndTheFormResets() throws Exception {
        // The name field shows first and last name joined by a space.
        assertEquals("Ann Lee", text(ViewIds.f_send_feedback_et_name));
        assertEquals("ann@example.com", text(ViewIds.f_send_feedback_et_email));

        attachPictureFromGallery();
        assertEquals(1, pictures());

        ((EditText) host.findViewById(ViewIds.f_send_feedback_et_feedback)).setText("Fresh bread sold out by noon");
        // Counted before sending, so the new entry is read at index sent.
        int sent = api.feedback().size();
        host.findViewById(ViewIds.f_send_feedback_btn_send_feedback).performClick();
        AppTest.await(() -> api.feedback().size() == sent + 1);
        // An emptied feedback field shows that the form reset after the send.
        AppTest.await(() -> text(ViewIds.f_send_feedback_et_feedback).isEmpty());

        assertTrue(api.feedback().get(sent).toString().contains("Fresh bread sold out by noon"));
        // The reset also drops the attached picture.
        assertEquals(0, pictures());
    }

    @Test
    public void aThirdPictureIsRefusedUntilOneIsRemoved() throws Exception {
        attachPictureFromGallery();
        attachPictureFromGallery();
        assertEquals(2, pictures());

        // With two pictures attached, the attach row opens no dialog; idling the main looper makes
        // sure a dialog would already have been added.
        host.findViewById(ViewIds.f_send_feedback_ll_attach_images).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("UploadPictureDialogFragment") == null);

        RecyclerView images = host.findViewById(ViewIds.f_send_feedback_rv_images);
        View delete = images.getChildAt(0).findViewById(ViewIds.r_image_send_feedback_iv_delete);
        delete.performClick();
        // A second tap on the row going away removes nothing more.
        delete.performClick();
        // Removing one picture frees a slot, so the next attach succeeds and the count is back to
        // 2.
        assertEquals(1, pictures());
        attachPictureFromGallery();
        assertEquals(2, pictures());
    }

    /**
     * The device decodes the crop screen's output as it is; Robolectric's own MediaStore gives a
     * blank 100x100 picture whatever the file holds.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding; BitmapFactory returns null for data it cannot
            // decode.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Native graphics keep the bitmap's real pixels, so its JPEG size follows the noise, and
     * DecodingMediaStore makes the form read back exactly what was written.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = DecodingMediaStore.class)
    public void aPictureOverTheSizeCapIsRefusedWithItsMessage() throws Exception {
        // Noise hardly compresses: as the JPEG the form writes, this picture is over 9.5 MB.
        attachPictureFromGallery(noise(3000, 1));

        // The form's JPEG in the cache dir must be over 9,500,000 bytes, so the refusal comes from
        // size; the picture is 3000 × 3000 = 9,000,000 pixels of noise.
        assertTrue(new File(host.getCacheDir(), "taltelin_feedback.jpg").length() > 9_500_000);
        assertEquals(0, pictures());
        // Nothing was attached, and the latest alert dialog carries the size-exceeded message.
        assertEquals(host.getString(R.string.f_send_feedback_file_size_exceed_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A picture of noise, which hardly compresses: about a byte a pixel as the form's JPEG. */
    private static Bitmap noise(int side, long seed) {
        // One int per pixel, side × side of them; the fixed seed gives the same noise on every
        // run.
        int[] pixels = new int[side * side];
        Random random = new Random(seed);
        // OR with 0xff000000 sets the alpha byte so every pixel is opaque and leaves the colour
        // bytes random.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    /**
     * Uses the same native graphics and decoding shadow as the size-cap test, so the file sizes
     * are real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = DecodingMediaStore.class)
    public void aRemovedPictureNoLongerCountsTowardTheSizeCap() throws Exception {
        // Each picture is under the cap, the two together over it.
        attachPictureFromGallery(noise(2200, 1));
        // 2200 × 2200 = 4,840,000 pixels; the JPEG must be over half the cap, 4,750,000 bytes, so
        // two such pictures together would exceed 9,500,000.
        assertTrue(new File(host.getCacheDir(), "taltelin_feedback.jpg").length() > 9_500_000 / 2);
        assertEquals(1, pictures());
        RecyclerView images = host.findViewById(ViewIds.f_send_feedback_rv_images);
        images.getChildAt(0).findViewById(ViewIds.r_image_send_feedback_iv_delete).performClick();
        // Deleting leaves no pictures, so the second attach is weighed alone and accepted.
        assertEquals(0, pictures());

        attachPictureFromGallery(noise(2200, 2));
        assertTrue(new File(host.getCacheDir(), "taltelin_feedback.jpg").length() > 9_500_000 / 2);
        assertEquals(1, pictures());
    }

    @Test
    public void eachMissingOrWrongFieldShowsItsMessageAndNothingIsSent() {
        int sent = api.feedback().size();
        ((EditText) host.findViewById(ViewIds.f_send_feedback_et_email)).setText("ann@");
        // The email ann@ is malformed and the feedback is empty, and the email message is the one
        // shown, so email is checked before feedback.
        host.findViewById(ViewIds.f_send_feedback_btn_send_feedback).performClick();
        assertEquals(host.getString(R.string.f_send_feedback_validation_email_invalid), text(ViewIds.f_send_feedback_tv_error));

        ((EditText) host.findViewById(ViewIds.f_send_feedback_et_email)).setText("ann@example.com");
        // With a valid email only the empty feedback is left, and its message replaces the email
        // one.
        host.findViewById(ViewIds.f_send_feedback_btn_send_feedback).performClick();
        assertEquals(host.getString(R.string.f_send_feedback_validation_feedback), text(ViewIds.f_send_feedback_tv_error));
        // No entry reached the server for either failed send.
        assertEquals(sent, api.feedback().size());
    }
}
