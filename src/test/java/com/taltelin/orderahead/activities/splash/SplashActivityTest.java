package com.taltelin.orderahead.activities.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import app.intro.experience.IntroExperienceFragment;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.ApiStub;

/** The launch through the manifest's launcher against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static ApiStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = ApiStub.start();
        System.setProperty("orderahead.api.url", stub.baseUrl());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    static SplashActivity launch(Intent extras) {
        // A device always has an ANDROID_ID; Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Lets io() work finish and the main looper (and its clock) run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static Fragment current(SplashActivity activity) {
        return activity.getCurrentFragment();
    }

    @Test
    public void firstLaunchAuthorizesAndShowsTheIntroExperience() throws Exception {
        SplashActivity activity = launch(null);
        await(() -> current(activity) instanceof IntroExperienceFragment);
    }
}
