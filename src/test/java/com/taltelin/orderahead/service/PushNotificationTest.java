/*
 * Drives the Firebase messaging service through its own callbacks under Robolectric and checks
 * what reaches the notification manager and the API. Each test gets a freshly created service with
 * foreground suppression cleared. Notifications are read back through Robolectric's shadow of the
 * system NotificationManager, and registered devices through the api field's pushDevices list. The
 * token test needs a fixed order of calls: a token received before any session is held back, then
 * posted once the session use case has run.
 */
package com.taltelin.orderahead.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import com.google.firebase.messaging.RemoteMessage;
import com.taltelin.orderahead.activities.splash.SplashActivity;
import com.taltelin.orderahead.core.TaltelinApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The push service as the host creates it, with Firebase's own RemoteMessage, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends ApiTest {

    private TaltelinFireBaseMessageService service;

    @Before
    public void createService() {
        AppTest.setUpDevice();
        // No screen of the app is in the foreground: an earlier test's activity may have left the flag set.
        TaltelinFireBaseMessageService.Companion.setNotificationsSuppressed(false);
        // Builds the service and runs its onCreate, as the system would before it delivers any
        // message.
        service = Robolectric.buildService(TaltelinFireBaseMessageService.class).create().get();
    }

    private static RemoteMessage message() {
        // Sets both title and body as data entries; the first test needs both to get a
        // notification.
        return new RemoteMessage.Builder("owen@push").addData("title", "Order ready").addData("body", "Pick it up").build();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheSplash() {
        service.onMessageReceived(message());

        // Takes the first posted notification; this test posts only one message.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Order ready", shadowOf(shown).getContentTitle().toString());
        assertEquals(service.getString(com.taltelin.orderahead.owen.R.string.general_notification_channel_id), shown.getChannelId());
        // The saved Intent of the content intent shows which screen a tap opens.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("notification_click", false));
    }

    @Test
    public void aMessageWithoutATitleOrBodyIsSkipped() {
        // Sends only a body, with no title, so no notification may be posted.
        service.onMessageReceived(new RemoteMessage.Builder("owen@push").addData("body", "Pick it up").build());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushMessageIsDroppedWhileAScreenOfTheAppIsInTheForeground() {
        // setup() takes the splash screen through resume, so the app has a screen in the
        // foreground while the first message arrives.
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();

        service.onMessageReceived(message());
        assertEquals(0, shadowOf(notifications()).size());

        // Once the screen is paused, the same message must be shown.
        screen.pause();
        service.onMessageReceived(message());
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void aNewTokenIsKeptUntilASessionExistsThenRegistered() throws Exception {
        // Counts are taken relative to before, so devices posted earlier do not affect these
        // checks.
        int before = api.pushDevices().size();
        service.onNewToken("token-before-session");
        assertEquals(before, api.pushDevices().size());

        TaltelinApp.getDataComponent().getAuthorizeSessionUseCase()
                .execute(new AuthorizeSessionUseCase.DivisionParams("OWEN")).blockingAwait();

        // Read without waiting: the held token must already be posted when the session use case
        // completes.
        assertEquals("token-before-session", api.pushDevices().get(before).get("Token"));

        service.onNewToken("token-in-session");
        // The in-session token may be posted later, so the test polls until a second device
        // appears.
        AppTest.await(() -> api.pushDevices().size() == before + 2);
        assertEquals("token-in-session", api.pushDevices().get(before + 1).get("Token"));
    }
}
