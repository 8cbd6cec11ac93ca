/*
 * Launches the app once under Robolectric with native graphics, against a local API server, and
 * reports what it shows. The class setup starts the server before the single @Test and the
 * teardown stops it afterwards, with the static field linking the two. start() prepares the
 * device, builds the launcher activity from the manifest's launch intent, lets queued work settle,
 * then prints the activity and its fragments and saves the window as a PNG.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import app.testing.AppTest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.ApiStub;

/**
 * The start: does the host's part and no more. Starts the API stand-in from stubs/ and points the
 * app's base URL setting at it, launches the manifest's launcher activity under Robolectric, lets the
 * main looper and background work run, prints which activity and fragments show and writes a
 * screenshot to target/screenshot.png. Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static ApiStub api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppTest.startApi();
        System.out.println("START: API stand-in at " + api.baseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void start() throws Exception {
        AppTest.setUpDevice();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no launcher activity the run ends here and still passes, with no screenshot.
        if (launch == null) {
            System.out.println("START: the manifest names no launcher activity yet");
            return;
        }
        // The launch intent names the activity only by class name, so it is loaded by reflection
        // and checked to be an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // Twenty rounds give background threads 5 seconds of real sleep and advance the main
        // looper by 10 seconds in all, running the results they posted and any delayed tasks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        Activity activity = controller.get();
        System.out.println("START: activity " + activity.getClass().getName());
        // Only a FragmentActivity has a support fragment manager; for other activities no
        // fragments are printed.
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("START: fragment " + f.getClass().getName() + (f.isVisible() ? " (visible)" : ""));
            }
        }
        View root = activity.getWindow().getDecorView();
        // Clamped to at least 1x1, because createBitmap rejects a zero width or height, which a
        // decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        // The stream is closed even if compress throws; the target directory must already exist or
        // opening the file fails.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("START: screenshot " + out.getAbsolutePath());
    }
}
