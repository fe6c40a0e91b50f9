/*
 * Robolectric tests that drive GeofenceManager's fenced sites by moving the simulated device with
 * moveTo, then read three outputs: the location reports the stub server records, the posted
 * notifications, and WorkManager jobs by state. Each test gets its own server, a fresh
 * WorkManager, both location permissions, a push token and newly registered sites. An arrival
 * uploads the position and posts a check-in notice. The later tests cover the one-notice-a-day
 * rule, the next-day check-out, and the failure and retry paths of the work.
 */
package com.calvirio.eng.Geofence;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.moveTo;
import static com.calvirio.eng.Utils.DeviceTestKit.notifications;
import static com.calvirio.eng.Utils.DeviceTestKit.tap;
import static com.calvirio.eng.Utils.DeviceTestKit.text;
import static com.calvirio.eng.Utils.DeviceTestKit.waitFor;
import static com.calvirio.eng.Utils.DeviceTestKit.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;

import androidx.work.WorkInfo;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.support.AppPreferences;
import geofence.GeofenceManager;
import stub.server.StubServer;

/** The 9 sites fenced by GeofenceManager; arriving at one checks in and uploads the position. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceWorkTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = DeviceTestKit.startServer(0);
        DeviceTestKit.freshWorkManager();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppPreferences.getInstance().setPushToken("token-g");
        // The static instance is cleared before getInstance, so init and registerSites run on an
        // instance that no earlier test set up.
        GeofenceManager.instance = null;
        GeofenceManager.getInstance().init(app());
        GeofenceManager.getInstance().registerSites();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void arrivingAtASiteChecksInAndUploadsThePosition() {
        moveTo(37.5587996, 126.8020209);
        // The upload runs as background work, so the test polls until the server has recorded it.
        waitFor(() -> server.reports("location").size() == 1);

        JsonObject upload = server.reports("location").get(0);
        assertTrue(upload.get("endpoint").getAsString().endsWith("/uploadGeofenceLocation"));
        // The coordinates are sent rounded to six decimals: 37.5587996 becomes 37.558800 and
        // 126.8020209 becomes 126.802021.
        assertEquals("37.558800", upload.get("lat").getAsString());
        assertEquals("126.802021", upload.get("lot").getAsString());
        assertEquals("token-g", upload.get("push_token").getAsString());
        Notification checkIn = notifications().get(0);
        assertEquals(app().getString(R.string.geofence_noti_checkin), text(checkIn).toString());
        // Tapping the notice yields the intent it would launch: the splash screen, marked as an in
        // event and carrying the code.
        Intent opens = tap(checkIn);
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
        assertEquals("in", opens.getStringExtra("type"));
        assertEquals(82952, opens.getIntExtra("CODE", 0));
        assertTrue(AppPreferences.getInstance().isCheckedIn());
    }

    /** One notice a day: a repeat at the last fence only uploads, another fence that day does nothing, the next day checks out. */
    @Test
    public void oneNoticeADayAndTheNextOneChecksOut() {
        moveTo(37.5587996, 126.8020209);
        waitFor(() -> server.reports("location").size() == 1);
        // Stepping to 36.0, 129.4 between two visits to the same spot makes the second visit a
        // fresh arrival.
        moveTo(36.0, 129.4);
        moveTo(37.5587996, 126.8020209);
        waitFor(() -> server.reports("location").size() == 2);
        moveTo(37.4487432, 126.4489893);
        // All three arrivals run work that succeeds, yet there are only two uploads and one
        // notice: the repeat at the last fence uploads silently, and the other fence on the same
        // day does nothing.
        waitFor(() -> work(WorkInfo.State.SUCCEEDED).size() == 3);
        assertEquals(2, server.reports("location").size());
        assertEquals(1, notifications().size());

        // Moving the stored check-in date back 25 hours (90,000,000 ms) puts the next arrival on a
        // later day, which turns it into a check-out.
        AppPreferences.getInstance().setCheckInDate(System.currentTimeMillis() - 25 * 3600_000L);
        moveTo(36.0, 129.4);
        moveTo(37.4487432, 126.4489893);
        waitFor(() -> server.reports("location").size() == 3);
        // the newest notice (one within the same second as the last one takes its place; the
        // notification manager keeps no order)
        Notification checkOut = notifications().stream().max(java.util.Comparator.comparingLong(n -> n.when)).get();
        assertEquals(app().getString(R.string.geofence_noti_checkout), text(checkOut).toString());
        assertEquals("out", tap(checkOut).getStringExtra("type"));
        assertFalse(AppPreferences.getInstance().isCheckedIn());
    }

    /** Without fine location the work fails; when the upload does not reach the server it is retried. */
    @Test
    public void withoutFineLocationItFailsAndAFailedUploadIsRetried() {
        // With fine location denied, the work started by the arrival ends in FAILED instead of
        // being retried.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(37.5587996, 126.8020209);
        waitFor(() -> work(WorkInfo.State.FAILED).size() == 1);

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the server stopped the upload cannot land, so the work returns to ENQUEUED with one
        // run attempt counted; that is the retry.
        server.stop();
        moveTo(36.0, 129.4);
        moveTo(37.5587996, 126.8020209);
        waitFor(() -> work(WorkInfo.State.ENQUEUED).stream().anyMatch(w -> w.getRunAttemptCount() == 1));
    }
}
