/*
 * Checks both Firebase messaging services under Robolectric. MyFirebaseInstanceIDService turns a
 * data message into a notification, reports its receipt to the StubServer or, when offline, keeps
 * the id in AppPreferences, and sends new tokens; FcmService builds tap Intents for MainActivity
 * or Intro and registers tokens as well. Messages are built from key and value strings,
 * notifications are read from the shadow NotificationManager, and DeviceTestKit replays a tap to
 * get the Intent a notification would fire.
 */
package com.calvirio.eng.FCM;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.idle;
import static com.calvirio.eng.Utils.DeviceTestKit.notifications;
import static com.calvirio.eng.Utils.DeviceTestKit.tap;
import static com.calvirio.eng.Utils.DeviceTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.support.AppPreferences;
import app.support.ParcelableTriple;
import stub.server.StubServer;

/** A data message becomes a notification whose tap opens the screen it names; tokens reach the server. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Receipts and token reports reaching this server depend on DeviceTestKit.startServer
        // pointing the app at it; these tests never set the base URL themselves.
        server = DeviceTestKit.startServer(0);
        AppPreferences.getInstance().setPushToken("token-p");
        AppPreferences.getInstance().setMemberNo("M1001");
    }

    @After
    public void tearDown() {
        server.stopAfterCalls();
    }

    private static RemoteMessage message(String... pairs) {
        // Arguments are taken as key, then value; an odd count reads past the end of the array and
        // throws.
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void aMessageIsShownReportedAndItsTapOpensTheLinkedPage() {
        String link = server.baseUrl() + "web/event/301";
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onMessageReceived(message("title", "Spring festival", "body", "Cherry blossoms in Yeouido",
                "pushid", "p-1", "link", link, "opentype", "web"));

        Notification shown = shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("p-1".hashCode());
        assertEquals("Spring festival", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cherry blossoms in Yeouido", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> server.reports("push").size() == 1);
        JsonObject receipt = server.reports("push").get(0);
        // The receipt is sent to receivedPush, with the id carried inside the pushIds list.
        assertTrue(receipt.get("endpoint").getAsString().endsWith("/receivedPush"));
        assertTrue(receipt.get("pushIds").toString().contains("p-1"));

        // tapped with the app closed: the bridge starts the app from Splash, handing on the push
        Intent bridge = tap(shown);
        // No other screen is built yet, so the bridge starts Splash; the link travels as the title
        // of the ParcelableTriple extra.
        Robolectric.buildActivity(NotificationBridgeActivity.class, bridge).setup();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertEquals(link, ((ParcelableTriple) splash.getParcelableExtra("ParcelableTriple")).getTitle());

        // tapped while the web main screen is open: the bridge brings it to the top with the link
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class).setup();
        // Clears the Splash start above, so the next Intent read is the one the second tap caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(NotificationBridgeActivity.class, bridge).setup();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), back.getComponent().getClassName());
        // The returned Intent reaches the open WebActivity as a new Intent; the loaded URL only
        // has to start with the link, since UrlBuilder adds the common query parameters to pages
        // of the app's own site.
        web.newIntent(back);
        WebView page = web.get().findViewById(R.id.web);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(link));
        web.destroy();
    }

    @Test
    public void offlineTheReceiptIsKeptAndWithPushOffNothingShows() throws Exception {
        // Picasso's content provider is set up so Picasso can be used here, where the message
        // carries an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvirio.eng.com.squareup.picasso");
        // A null active network makes the device look offline, so the receipt is kept in
        // AppPreferences rather than sent.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onMessageReceived(message("title", "Night market", "body", "Open till 2 am", "pushid", "p-2",
                "image", server.baseUrl() + "images/content/126508/1.png"));
        // The notification appears only once the image is loaded, so the test polls; a set
        // EXTRA_PICTURE shows the image was attached.
        waitFor(() -> notifications().size() == 1);
        assertNotNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
        assertTrue(AppPreferences.getInstance().getPushNotifications().contains("p-2"));

        // With push turned off, p-3 must not show; the fixed sleep and the idle give any posted
        // work time to run before counting.
        AppPreferences.getInstance().setPushEnabled(false);
        service.onMessageReceived(message("title", "Later", "body", "Not shown", "pushid", "p-3"));
        Thread.sleep(300);
        idle(0);
        assertEquals(1, notifications().size());
        // Zero push reports also shows the receipt of p-2 was not sent while offline.
        assertEquals(0, server.reports("push").size());
    }

    @Test
    public void aNewTokenIsKeptAndSentByBothServices() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-new");
        // The token is stored at once, before any idling.
        assertEquals("token-new", AppPreferences.getInstance().getPushToken());
        // Idling a second of looper time lets work the service posted run before the server is
        // polled.
        idle(1000);
        waitFor(() -> server.reports("device").size() == 1);
        assertEquals("token-new", server.reports("device").get(0).get("push_token").getAsString());

        Robolectric.buildService(FcmService.class).create().get().onNewToken("token-old-gen");
        waitFor(() -> server.reports("device").size() == 2);
        // The second device report is from FcmService, sent to registerDevice with enabled set to
        // Y.
        JsonObject registered = server.reports("device").get(1);
        assertTrue(registered.get("endpoint").getAsString().endsWith("/registerDevice"));
        assertEquals("token-old-gen", registered.get("push_token").getAsString());
        assertEquals("Y", registered.get("enabled").getAsString());
    }

    /** The older service: its tap opens MainActivity while the app runs in front, else Intro; both read the content. */
    @Test
    public void theOlderServiceOpensMainActivityOrIntro() {
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        // Only importance differs between the two messages below, so it alone decides MainActivity
        // against Intro.
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager activities = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(List.of(front));
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(message("title", "Hanok stay", "body", "New places", "type", "CONTENT",
                "content_id", "126508", "content_type", "12"));
        Intent opens = tap(notifications().get(0));
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // content_id keeps its key in the tap Intent, while content_type reaches it as
        // content_type_id.
        assertTrue(opens.getBooleanExtra("push", false));
        assertEquals("126508", opens.getStringExtra("content_id"));
        assertEquals("12", opens.getStringExtra("content_type_id"));

        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        service.onMessageReceived(message("title", "Hanok stay", "body", "New places", "type", "CONTENT", "content_id", "126508"));
        // The second message has no content_type, and the app now counts as not in front, so the
        // tap opens Intro.
        assertEquals(Intro.class.getName(), tap(notifications().get(0)).getComponent().getClassName());
    }

    @Test
    public void aSecondPushOfTheOlderServiceOpensItsOwnContent() {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(message("title", "Hanok stay", "body", "New places", "type", "CONTENT", "content_id", "126508"));
        service.onMessageReceived(message("title", "Night market", "body", "Open till 2 am", "type", "CONTENT", "content_id", "2733967"));
        // The tap Intent must carry the second message's content_id, so the first message's id is
        // not reused for it.
        assertEquals("2733967", tap(notifications().get(0)).getStringExtra("content_id"));
    }
}
