package com.calvirio.eng.Ui.Recommend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.support.AppPreferences;
import config.AppConfig;
import stub.server.StubServer;

/**
 * Drives the screens of the home, search, travel info, tours and menu-section jobs like a user,
 * against the server stand-in: MainActivity opened as after the start (onboarding stored), menu
 * entries selected, started screens opened from their intents, the main looper and the network
 * threads given time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected StubServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig.instance.setBaseUrl(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvirio.eng.com.squareup.picasso");
        // the onboarding's answers, stored as the start leaves them
        AppPreferences.getInstance().setUserName("Mina");
        AppPreferences.getInstance().setGender("F");
        AppPreferences.getInstance().setAge("30");
        AppPreferences.getInstance().setCountryCode("KR");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** MainActivity as the start leaves it: its home (RecommendFragment) shown. */
    protected MainActivity openMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> fragment() instanceof RecommendFragment);
        return main;
    }

    protected MainActivity openMain() {
        return openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The drawer's entry of this index, as the user picks it. */
    protected Fragment menu(int index) {
        main.onMenuItemSelected(index);
        step();
        return fragment();
    }

    /** The fragment on top of the main screen's stack. */
    protected Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Lets time pass on the main thread and the network threads. */
    protected static void step() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** The screen the app started last (from any context), opened; null when none was started. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started screen, which must be of this type, opened from its intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no screen started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        step();
        return controller.get();
    }

    /** The rows a list shows, laid out so that each can be clicked. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts a view shows, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return String.join(" ", texts(dialog.getWindow().getDecorView()));
    }
}
