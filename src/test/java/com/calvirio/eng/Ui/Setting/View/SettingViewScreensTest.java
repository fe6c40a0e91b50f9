/*
 * Robolectric tests drive the settings screens against a stub server that setUp starts and
 * tearDown stops, so each test begins with its own server. Stored results are read back from the
 * AppPreferences singleton, and requests the app sent are read from server.reports("profile"). The
 * favorites test stops the server so the first save fails, then restarts it on the same port
 * before tapping retry so the second save gets through. collect gathers the category check boxes
 * in layout order, so a box's index matches its place in the stored string and its interest
 * number.
 */
package com.calvirio.eng.Ui.Setting.View;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.pick;
import static com.calvirio.eng.Utils.DeviceTestKit.press;
import static com.calvirio.eng.Utils.DeviceTestKit.started;
import static com.calvirio.eng.Utils.DeviceTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvirio.eng.R;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.support.AppPreferences;
import stub.server.StubServer;

/** The screens the settings menu opens - personal information, favorite categories, the about pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewScreensTest {
    /**
     * Reassigned by the favorites test when it restarts the server, so tearDown stops whichever
     * instance is live at the end.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = DeviceTestKit.startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void personalInformationIsKeptAndSentForAMember() {
        // not signed in: the name is kept on the device, nothing is sent
        PersonalInformationActivity guest = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        ((EditText) guest.findViewById(R.id.user_name)).setText("Mina");
        // As a guest the save only stores locally, which is why the screen can finish straight
        // away without waiting on the server.
        guest.findViewById(R.id.btn_save).performClick();
        assertTrue(guest.isFinishing());
        assertEquals("Mina", AppPreferences.getInstance().getUserName());

        // With a member number stored, the same save button also sends the profile, which the rest
        // of this test waits for.
        AppPreferences.getInstance().setMemberNo("M1001");
        PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // The guest's saved name shows up in a new screen, so the screen fills its fields from
        // AppPreferences when it is created.
        assertEquals("Mina", ((EditText) screen.findViewById(R.id.user_name)).getText().toString());
        screen.findViewById(R.id.famale).performClick();
        screen.findViewById(R.id.btn_age).performClick();
        pick(30);
        screen.findViewById(R.id.btn_country).performClick();
        // The first country is chosen by position; its name is read from the screen further down
        // rather than written into the test.
        pick(0);
        screen.findViewById(R.id.btn_job).performClick();
        // The second job entry is stored and sent as job code "2".
        pick(1);
        screen.findViewById(R.id.btn_lang_se).performClick();
        pick(1);
        screen.findViewById(R.id.btn_save).performClick();
        // The upload finishes later, so the test waits until exactly one profile report has
        // arrived before checking anything.
        waitFor(() -> server.reports("profile").size() == 1);

        AppPreferences stored = AppPreferences.getInstance();
        assertEquals("F", stored.getGender());
        // The age is stored as a birth year: the current year minus 30, so for a year Y the stored
        // value is Y-30, and the expected value moves with the clock.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30), stored.getAge());
        assertEquals(((TextView) screen.findViewById(R.id.tv_country)).getText().toString(), stored.getNation());
        assertEquals("2", stored.getJobCode());
        assertEquals("日本語", stored.getLangSe());
        JsonObject sent = server.reports("profile").get(0);
        assertEquals("F", sent.get("gender").getAsString());
        assertEquals(stored.getNation(), sent.get("nation").getAsString());
        assertEquals(stored.getNationCode(), sent.get("nationCode").getAsString());
        // The continent is worked out from the chosen country and is only checked to be non-empty.
        assertFalse(sent.get("continent").getAsString().isEmpty());
        assertEquals("2", sent.get("jobCode").getAsString());
        assertEquals("日本語", sent.get("langSe").getAsString());
        // The screen closes after the upload has finished, and only then is its result code set.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Fewer than three categories cannot be saved; a failed save offers a retry, which saves. */
    @Test
    public void favoritesNeedThreeAndAFailedSaveIsRetried() throws Exception {
        AppPreferences.getInstance().setMemberNo("M1001");
        // Pulls the port out of a base URL that ends in ":<digits>/", for example a URL ending in
        // ":8080/" gives 8080, so the server can be restarted on the same port later.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        // Stopping the server here makes the first save fail.
        server.stop();
        FavoriteEditActivity screen = Robolectric.buildActivity(FavoriteEditActivity.class).setup().get();
        List<CheckBox> boxes = new ArrayList<>();
        // The boxes come back in depth-first child order, which is the same order as the Y/N
        // fields in the stored string.
        collect(screen.findViewById(R.id.layout_categroy), boxes);
        Button submit = screen.findViewById(R.id.btn_submit);
        boxes.get(0).performClick();
        boxes.get(4).performClick();
        // With two boxes checked the button shows as disabled, yet a click still reaches it: it
        // shows the toast and stores nothing.
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals(app().getString(R.string.setting_category), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreferences.getInstance().getFavoriteCategories());

        // A third checked box is the minimum that enables submit.
        boxes.get(7).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The failed save shows a dialog; the test waits for it to be on screen before answering
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The server must be back on the old port before retry is pressed, or the retry would fail
        // as well.
        server = StubServer.start(port);
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        assertFalse(screen.loadingHelper.isShowing());
        // Boxes 0, 4 and 7 show up as Y in the first, fifth and eighth comma-separated fields.
        assertTrue(AppPreferences.getInstance().getFavoriteCategories().startsWith("Y,N,N,N,Y,N,N,Y,N,"));
        JsonObject sent = server.reports("profile").get(0);
        // Box index 7 is sent as interest8_yn, so interest numbers count from one; interest18_yn
        // stays N because box 17 was not checked.
        assertEquals("Y", sent.get("interest8_yn").getAsString());
        assertEquals("N", sent.get("interest18_yn").getAsString());
    }

    @Test
    public void aboutScreensShowTheVersionAndOpenTheLinks() {
        // The "update" extra swaps the app version block for the update block.
        AboutVisitKoreaAppActivity about = Robolectric.buildActivity(AboutVisitKoreaAppActivity.class,
                new Intent(app(), AboutVisitKoreaAppActivity.class).putExtra("update", true)).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_update_version).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.layout_app_version).getVisibility());
        assertEquals("VER 5.0.5", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.btn_update).performClick();
        assertEquals("market://details?id=com.calvirio.eng", started().getDataString());
        about.findViewById(R.id.btn_website).performClick();
        assertEquals("http://english.travel-site.example/index.html", started().getDataString());

        // Without the extra, the current version block is shown instead.
        AboutVisitKoreaAppActivity current = Robolectric.buildActivity(AboutVisitKoreaAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, current.findViewById(R.id.layout_app_version).getVisibility());

        AboutKFriendsActivity friends = Robolectric.buildActivity(AboutKFriendsActivity.class).setup().get();
        friends.findViewById(R.id.btn_website).performClick();
        assertEquals("https://friends.travel-site.example/", started().getDataString());
    }

    /**
     * Walks the tree depth first: a CheckBox is added and not searched further, any other
     * ViewGroup is searched child by child, and other views are skipped.
     */
    private static void collect(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
