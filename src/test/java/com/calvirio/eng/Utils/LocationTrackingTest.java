/*
 * Runs location tracking end to end in Robolectric: the app coming to the front, LocationTracker
 * and LocationTrackingService reporting moves to a StubServer, one-off requests answering a
 * Handler, and GpsWorker sampling a fix into LocationDatabase and queuing a recommendation.
 * DeviceTestKit moves the simulated device, idles the looper, switches foreground and reads posted
 * notifications. The class-wide KoreanGeocoder shadow gives every fix a Korean address. setUp
 * clears the static running flag and last update time so nothing carries over between tests, and
 * tearDown restores the time zone the sampler test replaces.
 */
package com.calvirio.eng.Utils;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.idle;
import static com.calvirio.eng.Utils.DeviceTestKit.moveTo;
import static com.calvirio.eng.Utils.DeviceTestKit.notifications;
import static com.calvirio.eng.Utils.DeviceTestKit.setForeground;
import static com.calvirio.eng.Utils.DeviceTestKit.tap;
import static com.calvirio.eng.Utils.DeviceTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvirio.eng.ContentEvent.CustomizedContentEventService;
import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.support.AppPreferences;
import stub.server.StubServer;

/** Tracking as the settings say, one-off fixes, the 15-minute sampler and its afternoon recommendation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTrackingTest.KoreanGeocoder.class)
public class LocationTrackingTest {
    private StubServer server;
    /**
     * The default zone at construction, put back in tearDown after the sampler test swaps in its
     * own.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The device's geocoding service, answering every position with an address in Busan. */
    @Implements(Geocoder.class)
    public static class KoreanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.KOREA);
            address.setCountryCode("KR");
            address.setAddressLine(0, "264 Haeundaehaebyeon-ro, Haeundae-gu, Busan");
            return List.of(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = DeviceTestKit.startServer(0);
        // Fine, coarse and background location are all granted up front; the one-off test later
        // denies fine location to reach the refusal answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AppPreferences.getInstance().setPushToken("token-l");
        AppPreferences.getInstance().setMemberNo("M1001");
        // Both are static and outlive a single test, so each test starts with the service marked
        // stopped and no last update time.
        LocationTrackingService.running = false;
        LocationTracker.setLastUpdateTime(0);
    }

    @After
    public void tearDown() {
        setForeground(false);
        TimeZone.setDefault(zone);
        server.stopAfterCalls();
    }

    @Test
    public void comingToTheFrontStartsTrackingThatReportsMoves() {
        // Ad push is turned on before the app comes to the front; the device report below then
        // carries ad_enabled Y.
        PushManager.getInstance().updatePushTimestamps(true);
        setForeground(true);
        waitFor(() -> server.reports("setting").size() == 1);
        assertEquals("location", server.reports("setting").get(0).get("item").getAsString());
        assertEquals("Y", server.reports("setting").get(0).get("value").getAsString());
        // The device report arrives only after a further second of looper time following the
        // setting report.
        idle(1000);
        waitFor(() -> server.reports("device").size() == 1);
        assertEquals("Y", server.reports("device").get(0).get("ad_enabled").getAsString());

        // The tracker only asks for the service to start; the test builds it from that start
        // intent and runs onStartCommand, after which a foreground notification has been posted.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationTrackingService.class.getName(), start.getComponent().getClassName());
        LocationTrackingService service = Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The first fix goes straight to the server as a location report whose lat field is the
        // fix's latitude.
        moveTo(37.5796, 126.9770);
        waitFor(() -> server.reports("location").size() == 1);
        JsonObject mark = server.reports("location").get(0);
        assertEquals("37.5796", mark.get("lat").getAsString());
        idle(31_000);
        moveTo(37.5810, 126.9770);            // within 5 s of the last report: dropped
        track(37.5850);                       // reported, and today's reference point
        waitFor(() -> server.reports("location").size() == 2);
        setForeground(false);
        track(37.5890);                       // in the background: reported, the reference stays
        waitFor(() -> server.reports("location").size() == 3);
        // The report before this one, at 37.5890, lies about 400 m away (0.0036 degrees of
        // latitude), so the drop shows the distance is taken from the reference point at 37.5850,
        // not from the last report.
        track(37.5854);                       // 45 m from the reference point: not reported
        idle(1000);
        assertEquals(3, server.reports("location").size());
        // The third report is the background fix; getAsString gives "37.589" because the number is
        // written without its trailing zero.
        assertEquals("37.589", server.reports("location").get(2).get("lat").getAsString());

        // ad push turned off: the service stops
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The shadow ActivityManager lists the service as running before the stop request is made.
        running.service = new ComponentName(app(), LocationTrackingService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        PushManager.getInstance().updatePushTimestamps(false);
        // With ad push off, updateTrackingService stops the service, seen as the next
        // stopped-service intent.
        LocationTracker.getInstance().updateTrackingService(app());
        assertEquals(LocationTrackingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The service built by Robolectric is destroyed by hand, as nothing else in the test ends
        // it.
        service.onDestroy();
    }

    /** A fix half a minute on (the tracking request's fastest interval), past the 5 s throttle. */
    private static void track(double latitude) {
        idle(31_000);
        // Clearing the last update time lifts the 5 s throttle, so this fix is not dropped by it.
        LocationTracker.setLastUpdateTime(0);
        moveTo(latitude, 126.9770);
    }

    @Test
    public void aOneOffRequestAnswersOnceWithTheFix() {
        List<Object> answers = new ArrayList<>();
        // Any message other than what 9 is recorded as "what N", so a stray message shows up in
        // the list.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what == 9 ? msg.obj : "what " + msg.what);
            }
        };
        // This fix exists before the request and is not the one stored: the stored location below
        // is the first fix after the request.
        moveTo(33.4996, 126.5312);
        LocationTracker.getInstance().requestCurrentLocation(app(), handler);
        idle(0);
        moveTo(35.1587, 129.1604);
        // A second fix after the first still yields a single answer, true, and the stored location
        // keeps the first one's coordinates.
        moveTo(35.1600, 129.1604);
        idle(0);
        assertEquals(List.of(true), answers);
        assertEquals("35.1587|129.1604", AppPreferences.getInstance().getLocation());

        // Only fine location is taken away, coarse and background stay granted, yet the next
        // request answers false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTracker.getInstance().requestCurrentLocation(app(), handler);
        idle(0);
        assertEquals(List.of(true, false), answers);
    }

    /** The sampler keeps a Korean fix for the trip line and, in the afternoon with the app closed, recommends content. */
    @Test
    public void theSamplerKeepsKoreanFixesAndRecommendsInTheAfternoon() throws Exception {
        long now = System.currentTimeMillis();
        long sinceMidnightUtc = now % 86_400_000L;
        // The zone makes local time half past two in the afternoon: offset is 14.5 h minus the
        // time since UTC midnight, modulo a day, then moved into the plus or minus 12 h range. At
        // 03:00 UTC: 52,200,000 - 10,800,000 = 41,400,000 ms, UTC+11:30, local 14:30. At 01:00
        // UTC: 48,600,000 exceeds 43,200,000, so 86,400,000 is subtracted, giving UTC-10:30, again
        // 14:30. At 20:00 UTC Java's % keeps the sign: -19,800,000, UTC-5:30.
        long offset = (14 * 3600_000L + 1800_000L - sinceMidnightUtc) % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "afternoon"));
        AppPreferences.getInstance().setCountryCode("KR");
        setForeground(false);
        // Fresh WorkManager and job queues keep work and jobs from earlier tests from running here
        // or being taken for job 574.
        DeviceTestKit.freshWorkManager();
        DeviceTestKit.freshJobQueues();
        // The row read below holds the later fix's latitude, 35.1587, not this earlier one.
        moveTo(35.1500, 129.1500);

        GpsWorker.schedule(app());
        // The sampler's first run shows as the customized push time becoming positive; only then
        // is the device moved to the fix the test expects it to keep.
        waitFor(() -> AppPreferences.getInstance().getCustomizedPushTime() > 0);
        moveTo(35.1587, 129.1604);
        waitFor(() -> !LocationDatabase.getInstance(app()).getLocations(null, 0).isEmpty());

        // cx holds the latitude as a string and stateId is "6" for the shadow geocoder's Busan
        // address; the same latitude is kept in AppPreferences.
        LocationDao point = LocationDatabase.getInstance(app()).getLocations(null, 0).get(0);
        assertEquals("35.1587", point.cx);
        assertEquals("6", point.stateId);
        assertEquals(35.1587, AppPreferences.getInstance().getLatitude(), 1e-9);

        // the recommendation: queued for CustomizedContentEventService, posted, and its tap opens Intro
        assertNotNull(shadowOf((android.app.job.JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(574));
        // runJob runs CustomizedContentEventService with an Intent to Intro flagged
        // VK_CUSTOMIZED_CONTENT_EVENT_PUSH; tapping the posted notification gives back an Intro
        // intent with that flag set.
        DeviceTestKit.runJob(CustomizedContentEventService.class,
                new Intent(app(), Intro.class).putExtra("VK_CUSTOMIZED_CONTENT_EVENT_PUSH", true));
        Notification recommendation = notifications().get(0);
        Intent opens = tap(recommendation);
        assertEquals(Intro.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("VK_CUSTOMIZED_CONTENT_EVENT_PUSH", false));
    }
}
