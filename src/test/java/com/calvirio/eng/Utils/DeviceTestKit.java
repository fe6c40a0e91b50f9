package com.calvirio.eng.Utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import stub.server.StubServer;

/**
 * What the device does around the settings, push, location and geofence jobs, for their tests: the
 * server stand-in, time on the main looper, positions, the process coming to the front, a job
 * handed to its service, a notification tapped.
 */
public final class DeviceTestKit {
    private DeviceTestKit() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static StubServer startServer(int port) throws Exception {
        StubServer server = StubServer.start(port);
        AppConfig.instance.setBaseUrl(server.baseUrl());
        return server;
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(0);
            sleep(10);
        }
    }

    /** Runs what is due on the main looper, after letting its clock move on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The device reports a GPS fix here, as a move of the user does. */
    public static Location moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        idle(0);
        return location;
    }

    /** The app's process comes to the front (true) or goes to the back, as ProcessLifecycleOwner reports it. */
    public static void setForeground(boolean foreground) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle())
                .handleLifecycleEvent(foreground ? Lifecycle.Event.ON_START : Lifecycle.Event.ON_STOP);
    }

    /** Drops a singleton kept in a static field, as a new process starts without it. */
    public static void resetStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** JobIntentService's queues bound to this test's application (they are kept per process). */
    public static void freshJobQueues() throws Exception {
        java.lang.reflect.Field queues = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        ((java.util.Map<?, ?>) queues.get(null)).clear();
    }

    /** Hands one enqueued piece of work to a JobIntentService, as the job scheduler does. */
    public static void runJob(Class<? extends Service> type, Intent work) throws Exception {
        Service service = Robolectric.buildService(type).create().get();
        Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
    }

    /** A WorkManager of this test's application with an empty queue, as after a fresh install. */
    public static void freshWorkManager() {
        Configuration config = ((Configuration.Provider) app()).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** The work WorkManager holds in these states. */
    public static List<WorkInfo> work(WorkInfo.State... states) {
        try {
            return WorkManager.getInstance(app()).getWorkInfos(WorkQuery.fromStates(states)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the item at index in the list dialog in front. */
    public static void pick(int index) {
        android.widget.ListView list = listOf(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        idle(0);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog in front. */
    public static void press(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        idle(0);
    }

    private static android.widget.ListView listOf(android.app.Dialog dialog) {
        return dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
    }

    /** The screen the app asked to start last (null when none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The screen a tap on the notification opens (the last of its stack). */
    public static Intent tap(Notification notification) {
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    public static CharSequence text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
