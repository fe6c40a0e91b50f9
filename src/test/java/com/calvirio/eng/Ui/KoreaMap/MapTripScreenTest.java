package com.calvirio.eng.Ui.KoreaMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.support.AppPreferences;
import app.support.DialogUtils;
import config.AppConfig;
import stub.server.StubServer;

/**
 * Drives the map, my-place and my-trip screens like a user against the server stand-in: screens
 * opened from the intents the app starts, results handed back, the main looper and the network
 * threads given time. Member M1001 of the seed data is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MapTripScreenTest.DeviceGeocoder.class)
public abstract class MapTripScreenTest {
    /** The device's geocoder: a point's address names its latitude and longitude. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            android.location.Address address = new android.location.Address(java.util.Locale.US);
            address.setAddressLine(0, String.format(java.util.Locale.US, "%.4f N %.4f E, Seoul", latitude, longitude));
            return List.of(address);
        }
    }

    protected static final String MEMBER = "M1001";
    protected StubServer server;
    protected MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig.instance.setBaseUrl(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvirio.eng.com.squareup.picasso");
        DialogUtils.clearActive();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setUserName("Jamie");
        prefs.setCountryCode("KR");
        prefs.setMemberNo(MEMBER);
        // the last known position: Myeongdong, Seoul
        prefs.setLongitude(126.9850);
        prefs.setLatitude(37.5630);
    }

    @After
    public void stopServer() {
        server.stopAfterCalls();
    }

    /** MainActivity with its home shown, as after the start. */
    protected MainActivity openMain() {
        mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = mainController.get();
        waitFor(() -> fragment() instanceof RecommendFragment);
        server.awaitCalls();
        nextStarted(); // the launch notice
        return main;
    }

    /** An intent handed to the running main screen (a push, a geofence's trip moment). */
    protected void deliver(Intent intent) {
        mainController.newIntent(intent);
        step();
    }

    /** The drawer entry of this index, picked. */
    protected Fragment menu(int index) {
        main.onMenuItemSelected(index);
        step();
        return fragment();
    }

    protected Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The text a screen's view shows. */
    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Time passes on the main thread and the network threads. */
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

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen started next, which must be of this type, opened from its intent. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits until the app starts a screen of this type (after a network answer), then opens it. */
    protected static <T extends Activity> T openWhenStarted(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(type);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        step();
        return activity;
    }

    /** A finished screen's result handed back to the one that started it. */
    protected static void giveBack(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        step();
    }

    /** In the image picker the screen opened, these pictures are picked in the system's picker. */
    protected static void pickPhotos(String... names) throws Exception {
        gun0912.tedimagepicker.TedImagePickerActivity picker = open(gun0912.tedimagepicker.TedImagePickerActivity.class);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        android.content.ClipData clip = null;
        for (String name : names) {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            java.nio.file.Files.write(file.toPath(), ("picture " + name).getBytes());
            android.content.ClipData.Item item = new android.content.ClipData.Item(android.net.Uri.fromFile(file));
            if (clip == null) {
                clip = new android.content.ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, picked);
        step();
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

    /** The row of a list that shows this text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** The texts a view shows, depth first. */
    protected static List<String> texts(View view) {
        return Screens.texts(view);
    }

    /** The message of the dialog shown last; null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A button of the dialog shown last, tapped (AlertDialog.BUTTON_POSITIVE / _NEGATIVE). */
    protected static void tapDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        step();
    }

    /** The item of this index picked in the list dialog shown last. */
    protected static void pickInDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        step();
    }

    protected static String lastUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The map page hands the app a "webtoapp:" link, as its script does. */
    protected static boolean pageLink(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The server's answer to a form post of these fields ("ApiClient/getPlaces", "member_no", "M1001"). */
    protected JsonObject ask(String endpoint, String... fields) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "api/" + endpoint).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
