/*
 * Tests GeoLocator's fences from saved place data to what the user sees. setUp saves one take-trip
 * place, names the user, clears job queues, recreates the GeoLocator singleton so refresh fences
 * that place, and moves the device away. Each test then moves into a fence, picks the entry
 * broadcast with lastEntry and runs GeofenceTransitionsJobIntentService on it through
 * DeviceTestKit.runJob. The outcome depends on foreground state, the take-trip setting, the
 * on-trip card id and whether DateValidator already holds today.
 */
package com.calvirio.eng.geo;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.moveTo;
import static com.calvirio.eng.Utils.DeviceTestKit.notifications;
import static com.calvirio.eng.Utils.DeviceTestKit.runJob;
import static com.calvirio.eng.Utils.DeviceTestKit.setForeground;
import static com.calvirio.eng.Utils.DeviceTestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.calvirio.eng.Utils.database.DateValidator;
import com.calvirio.eng.Utils.database.TakeTripRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.support.AppPreferences;

/**
 * The old generation: GeoLocator fences the areas and the take-trip places; an entry reaches
 * geo.GeofenceBroadcastReceiver, which queues GeofenceTransitionsJobIntentService: a screen in the
 * foreground, a notification otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLocatorTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TakeTripDao palace = new TakeTripDao();
        palace.contentId = "126508";
        palace.title = "Gyeongbokgung";
        palace.areaCode = "1";
        // mapY holds the latitude and mapX the longitude, matching the moveTo calls that enter
        // this place.
        palace.mapY = "37.5796";
        palace.mapX = "126.9770";
        TakeTripRepository.getInstance(app()).save(List.of(palace));
        AppPreferences.getInstance().setSnsId("sns-1");
        // The user name fills the welcome notification text checked later.
        AppPreferences.getInstance().setUserName("Mina");
        DeviceTestKit.freshJobQueues();
        // Clearing the static instance makes getInstance build a new GeoLocator, so refresh fences
        // the place just saved.
        DeviceTestKit.resetStatic(GeoLocator.class, "instance");
        GeoLocator.getInstance().refresh();
        // The device starts away from both points the tests enter, so the next move counts as an
        // entry.
        moveTo(36.0, 129.4);
    }

    @After
    public void background() {
        setForeground(false);
    }

    @Test
    public void aTakeTripPlaceOpensItsCheckPointInTheForeground() throws Exception {
        setForeground(true);
        moveTo(37.5796, 126.9770);
        runJob(GeofenceTransitionsJobIntentService.class, lastEntry());

        Intent main = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("take", false));
        // The place travels as a parcelable TakeTripDao under take_value, with the boolean take
        // marking this path.
        assertEquals("126508", ((TakeTripDao) main.getParcelableExtra("take_value")).contentId);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as this job service.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anAreaWelcomesInTheBackgroundAndSaysGoodbyeOnATrip() throws Exception {
        // These coordinates fall in an area fence whose code is 1, as the welcome intent's
        // areaCode shows.
        moveTo(37.5587996, 126.8020209);
        runJob(GeofenceTransitionsJobIntentService.class, lastEntry());
        Notification welcome = notifications().get(0);
        assertEquals(app().getString(com.calvirio.eng.R.string.notification_welcome, "Mina"),
                welcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = tap(welcome);
        assertEquals(Intro.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("welcome", false));
        assertEquals("1", opens.getStringExtra("areaCode"));

        // With an on-trip card id set, leaving and re-entering the same area posts a goodbye that
        // carries the id as the string "7".
        AppPreferences.getInstance().setOnTripCardId(7);
        moveTo(36.0, 129.4);
        moveTo(37.5587996, 126.8020209);
        runJob(GeofenceTransitionsJobIntentService.class, lastEntry());
        Intent goodbye = tap(notifications().get(0));
        assertTrue(goodbye.getBooleanExtra("goodbye", false));
        assertEquals("7", goodbye.getStringExtra("onTripSeq"));

        // in the foreground an area already seen today opens nothing
        DateValidator.getInstance(app()).add(DateUtils.getToday());
        setForeground(true);
        // The last entry runs again with the app in front; since today was just added to
        // DateValidator, no activity is started.
        runJob(GeofenceTransitionsJobIntentService.class, lastEntry());
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTakeTripPlacePostsNothingInTheBackgroundWhileTakeTripIsOff() throws Exception {
        // With the take-trip setting off, entering the take-trip place in the background posts no
        // notification.
        AppPreferences.getInstance().putBoolean(com.calvirio.eng.Ui.Setting.SettingFragment.KEY_TAKE_TRIP, false);
        moveTo(37.5796, 126.9770);
        runJob(GeofenceTransitionsJobIntentService.class, lastEntry());
        assertTrue(notifications().isEmpty());
    }

    /** The entry the fences reported to geo.GeofenceBroadcastReceiver, which queued it as job 573. */
    static Intent lastEntry() {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(573));
        List<Intent> sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan runs from the newest broadcast back, so after several moves the latest entry is
        // returned; broadcasts without an explicit component are skipped.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getComponent() != null
                    && GeofenceBroadcastReceiver.class.getName().equals(sent.get(i).getComponent().getClassName())) {
                return sent.get(i);
            }
        }
        // A missing entry fails the test here rather than passing a null intent to runJob.
        throw new AssertionError("no geofence entry");
    }
}
