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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Ui.VkRewards.Screens;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
@Config(shadows = ScreenTest.DeviceGeocoder.class)
public abstract class ScreenTest {
    /** The device's geocoder: every geocoder the app makes answers with the address of placeDevice. */
    @Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        static List<android.location.Address> answer = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return answer;
        }
    }

    protected StubServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        DeviceGeocoder.answer = new ArrayList<>();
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
        server.stopAfterCalls();
    }

    /** The device's last fix and what the geocoder answers for it (country KR, the given province). */
    protected static void placeDevice(double latitude, double longitude, String province) {
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        android.location.Address address = new android.location.Address(java.util.Locale.KOREA);
        address.setCountryCode("KR");
        address.setAdminArea(province);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        DeviceGeocoder.answer = List.of(address);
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

    /** The next screen the app started (from any context), waited for. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next started screen of this type (others started before it, like the launch notice, passed over). */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = nextStarted();
        }
        return intent;
    }

    /** The next started screen of this type, opened from its intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        return launch(type, started(type));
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

    /** The titles (R.id.title) of a list's rows. */
    protected static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** The texts a view shows, depth first. */
    protected static List<String> texts(View view) {
        return Screens.texts(view);
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return String.join(" ", texts(dialog.getWindow().getDecorView()));
    }
}
