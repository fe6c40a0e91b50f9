/*
 * Robolectric tests of the settings screens, each against a StubServer started for the test with
 * member M1001 stored. The first test opens menu 5 from MainActivity and flips the push and
 * location toggles. It then checks the stored preferences, the server's "setting" reports, the
 * scheduled GpsWorker work and the screen each row starts. Finally it reopens the settings to see
 * the server's push value replace the local one. The other tests drive the Setting activity: a
 * language pick restarts the app from Splash, and the ad, night and location toggles produce
 * "device" and "setting" reports in click order, followed by the update offer on the about page.
 */
package com.calvirio.eng.Ui.Setting;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.idle;
import static com.calvirio.eng.Utils.DeviceTestKit.pick;
import static com.calvirio.eng.Utils.DeviceTestKit.press;
import static com.calvirio.eng.Utils.DeviceTestKit.started;
import static com.calvirio.eng.Utils.DeviceTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.Setting.View.AboutKFriendsActivity;
import com.calvirio.eng.Ui.Setting.View.FavoriteEditActivity;
import com.calvirio.eng.Ui.Setting.View.PersonalInformationActivity;
import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.calvirio.eng.Utils.GpsWorker;
import com.calvirio.eng.api.service.ServiceFactory;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.support.AppPreferences;
import config.AppConfig;
import stub.server.StubServer;

/** Menu 5's SettingFragment; the web shell's Setting screen and its about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = DeviceTestKit.startServer(0);
        AppPreferences.getInstance().setMemberNo("M1001");
    }

    @After
    public void tearDown() {
        server.stopAfterCalls();
    }

    /**
     * Grants fine, coarse and background location; only the two tests whose toggles turn location
     * on call it.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void menuFiveShowsTheSettingsAndOpensItsScreens() throws Exception {
        DeviceTestKit.freshWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity shows its first fragment asynchronously, so the test waits until main_frame
        // holds one before opening the settings.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) != null);
        grantLocation();
        main.findViewById(R.id.menu_setting).performClick();
        // Lets the click's fragment change run before the settings view is looked up.
        idle(0);
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.main_frame).requireView();
        TextView version = settings.findViewById(R.id.tv_version);
        // The version label is filled from a server response, so waiting for this ending shows
        // that call has returned.
        waitFor(() -> version.getText().toString().endsWith("5.0.5 → 5.0.10"));
        // the stored settings have loaded before the toggles change them
        waitFor(() -> ServiceFactory.client(ServiceFactory.DEFAULT_TIMEOUT_SECONDS).dispatcher().runningCallsCount() == 0);
        idle(0);

        // push off and location on: kept, sent for the member, and the location sampler runs
        settings.findViewById(R.id.tb_push).performClick();
        settings.findViewById(R.id.tb_location).performClick();
        // Each toggle sends one "setting" report; the indexes 0 and 1 read below assume the
        // reports arrive in click order.
        waitFor(() -> server.reports("setting").size() == 2);
        assertFalse(AppPreferences.getInstance().isPushEnabled());
        assertTrue(AppPreferences.getInstance().isLocationEnabled());
        JsonObject push = server.reports("setting").get(0), location = server.reports("setting").get(1);
        assertEquals("push N", push.get("item").getAsString() + " " + push.get("value").getAsString());
        assertEquals("location Y", location.get("item").getAsString() + " " + location.get("value").getAsString());
        // Turning location on enqueues GpsWorker's unique work, so its info list is non-empty.
        assertFalse(WorkManager.getInstance(app()).getWorkInfosForUniqueWork(GpsWorker.WORK_NAME).get().isEmpty());

        // rows and screens are parallel arrays: the i-th row must start the i-th screen.
        int[] rows = {R.id.btn_personal_info, R.id.btn_favorite, R.id.btn_about_app, R.id.btn_about_k_friends};
        Class<?>[] screens = {PersonalInformationActivity.class, FavoriteEditActivity.class,
                com.calvirio.eng.Ui.Setting.View.AboutVisitKoreaAppActivity.class, AboutKFriendsActivity.class};
        // Clears the intents queued so far, so the intents read next come only from these row
        // clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent opened = started();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the third row, the about-app page, passes update=true; the other rows lack the
            // extra, which reads as false.
            assertEquals(i == 2, opened.getBooleanExtra("update", false));
        }

        // opened again, the switches follow the member's settings on the server
        AppPreferences.getInstance().setPushEnabled(true);
        // The local push flag was set back to true, so a switch ending unchecked with the flag
        // false shows the reopened screen took the server's value.
        main.findViewById(R.id.menu_setting).performClick();
        idle(0);
        CompoundButton pushSwitch = main.getSupportFragmentManager().findFragmentById(R.id.main_frame).requireView().findViewById(R.id.tb_push);
        waitFor(() -> !AppPreferences.getInstance().isPushEnabled() && !pushSwitch.isChecked());
    }

    @Test
    public void aChosenLanguageIsKeptAndTheAppStartsAgainFromSplash() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.ll_language).performClick();
        // Picks the second entry of the language dialog and confirms it; the screen then finishes
        // and Splash is started.
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(setting::isFinishing);
        assertEquals(Splash.class.getName(), started().getComponent().getClassName());
        assertEquals("jp", AppPreferences.getInstance().getLocale());
        assertEquals("日本語", ((TextView) setting.findViewById(R.id.tv_language)).getText().toString());
        // The stored intro title is checked as well, so the language choice must also update that
        // preference.
        assertEquals("韓国の春", AppPreferences.getInstance().getIntroTitle());
    }

    @Test
    public void theTogglesAreKeptAndSentAndTheUpdateIsOffered() {
        grantLocation();
        // Location is enabled before the screen opens, so the location switch (tb_marketing)
        // starts checked.
        AppPreferences.getInstance().setLocationEnabled(true);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        CompoundButton position = setting.findViewById(R.id.tb_position), night = setting.findViewById(R.id.tb_ad),
                marketing = setting.findViewById(R.id.tb_marketing);
        assertTrue(marketing.isChecked());

        // idle(1000) after each click gives that click's report time to go out before the next
        // click, matching the report indexes checked below.
        position.performClick();              // ad pushes on: the agreement notice, sent
        idle(1000);
        night.performClick();                 // night pushes on, sent
        idle(1000);
        marketing.performClick();             // location off: sent, and ad pushes go off with it
        idle(1000);
        // opening the screen sent nothing, so location "N" is the one setting sent
        waitFor(() -> server.reports("device").size() == 4 && server.reports("setting").size() == 1);
        // Three clicks give four device reports; index 2 is not checked, while index 3 shows ad
        // off and night on after location went off.
        List<JsonObject> sent = server.reports("device");
        assertEquals("Y N", sent.get(0).get("ad_enabled").getAsString() + " " + sent.get(0).get("night_enabled").getAsString());
        assertEquals("Y Y", sent.get(1).get("ad_enabled").getAsString() + " " + sent.get(1).get("night_enabled").getAsString());
        assertEquals("N Y", sent.get(3).get("ad_enabled").getAsString() + " " + sent.get(3).get("night_enabled").getAsString());
        assertEquals("location N", server.reports("setting").get(0).get("item").getAsString() + " "
                + server.reports("setting").get(0).get("value").getAsString());
        // The ad switch went off together with the location switch.
        assertFalse(position.isChecked());

        // without the location agreement ad pushes cannot be turned on
        position.performClick();
        // The click is refused: the switch stays off and a dialog carries the location permission
        // message.
        assertFalse(position.isChecked());
        assertEquals(app().getString(R.string.location_permission_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // the server has a newer version: marked, and the about page offers the update
        waitFor(() -> setting.findViewById(R.id.tv_update_check).getVisibility() == View.VISIBLE);
        setting.findViewById(R.id.tv_about).performClick();
        // The about intent carries update=true because the version check found a newer version.
        Intent about = started();
        assertTrue(about.getBooleanExtra("update", false));
        // The page is built from the captured intent, so the update extra reaches it as it would
        // in the app.
        AboutVisitKoreaAppActivity page = Robolectric.buildActivity(AboutVisitKoreaAppActivity.class, about).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.updateView).getVisibility());
        assertEquals("VER 5.0.5", ((TextView) page.findViewById(R.id.versionText)).getText().toString());
        page.findViewById(R.id.marketButton).performClick();
        // The market button opens a market: URI with the app's package name.
        assertEquals("market://details?id=com.calvirio.eng", started().getDataString());
        page.findViewById(R.id.websiteButton).performClick();
        assertEquals(AppConfig.instance.getWebsiteUrl(), started().getDataString());
    }
}
