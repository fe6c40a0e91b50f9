/*
 * Base for screen tests that run against a stub HTTP server. Before each test it starts the server
 * and points AppConfig's base URL at it, registers Picasso's provider and grants the location
 * permissions; after each test it stops the server. The helpers open activities through
 * Robolectric and wait by alternating short real sleeps with advances of the main looper, so
 * network threads and main-thread callbacks both make progress. They also read texts from views,
 * dialogs and list rows.
 */
package com.calvirio.eng.Ui.Content;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.api.service.ServiceFactory;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import stub.server.StubServer;

/** Drives the screens of these tests against the server stand-in: open, wait, read texts. */
public abstract class ScreenTest {
    /**
     * Set before each test; a subclass may replace it with a server restarted on the same port,
     * which the after-test stop then uses.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server's base URL goes into AppConfig before any screen opens, so every app call
        // built afterwards reaches the stub.
        server = StubServer.start(0);
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // Picasso starts up through this provider under the app's authority, so image loads in the
        // screens have an instance to use.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvirio.eng.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stopAfterCalls();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's component is set to the requested class, so callers may pass a bare intent
        // or one captured from a started activity; setup() drives the activity through create,
        // start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        // The activity is returned even when it finished during creation, which lets tests assert
        // isFinishing.
        return controller.setup().get();
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier done) {
        // The do-while idles at least once even when the condition already holds. When the 10 s
        // deadline passes it returns quietly, so the caller's assertion afterwards reports the
        // failure.
        long end = System.currentTimeMillis() + 10_000;
        do {
            idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Lets every call the app has made come back and be handled (calls that follow one another included). */
    protected static void waitForNetwork() {
        // Watches the dispatcher of the client ServiceFactory hands out for the default timeout,
        // counting its running and queued calls.
        okhttp3.Dispatcher calls = ServiceFactory.client(ServiceFactory.DEFAULT_TIMEOUT_SECONDS).dispatcher();
        int quiet = 0;
        // Stops only after two idle rounds in a row with no call running or queued. Any call seen
        // resets the count, so a call started while another's response is handled is waited for
        // too: quiet 0, 1, then 0 again on a follow-up call, and so on until 2.
        for (long end = System.currentTimeMillis() + 10_000; quiet < 2 && System.currentTimeMillis() < end; ) {
            idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    protected static void idle() {
        try {
            // The real 20 ms sleep lets network threads make progress; the looper advance that
            // follows then runs the callbacks they posted.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Moves the main looper's clock 200 ms ahead, so delayed tasks due within that time run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static Intent nextStarted() {
        // Pops the next recorded start, or returns null when none is left; each start can be read
        // only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(View view) {
        return Screens.texts(view);
    }

    protected static void pickInLatestDialog(int index) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens may build either the AppCompat or the framework AlertDialog, so both are handled
        // to reach the list.
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // A row view is built from the adapter so the click goes through the list's item listener
        // with a real view, id and position.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        idle();
    }

    /** The main screen as the app shows it after the onboarding, with its home loaded. */
    protected static MainActivity openMain() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The home is taken as loaded once a fragment sits in main_frame.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) != null);
        return main;
    }

    /** The text a view of a list's row shows for the item at a position (the row bound afresh). */
    protected static String rowText(RecyclerView list, int position, int viewId) {
        // A fresh holder is created and bound, so rows that are not laid out or are off screen can
        // be read without scrolling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }
}
