/*
 * Tests the launcher Intro's start-up branches. Each test launches Intro and checks which screen
 * it starts next, which dialog it shows, or what the preferences hold. When a branch goes through
 * a follow-up screen (the permission check, or the online or offline mode choice), the test opens
 * that screen from the intent Intro started and acts on it. It then hands the result back to Intro
 * with receiveResult before checking where the start goes. Most tests call onboarded first, so
 * Intro takes the returning-user path.
 */
package com.calvirio.eng.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.UserInfo.UserInfoSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.support.AppPreferences;
import stub.server.OutsideSockets;

/** The launcher Intro's rules and branches (the fresh start itself: AppStartTest). */
public class IntroTest extends ScreenTest {

    /**
     * Builds a MAIN intent in the LAUNCHER category that targets Intro, the same intent the home
     * screen sends, and opens it through the base class.
     */
    private static Intro launch() {
        return open(Intro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Intro.class));
    }

    /** What the onboarding leaves behind: no first run any more, a profile stored. */
    private static void onboarded() {
        // The nation stored here is read back in secondStartSkipsOnboarding, which shows that a
        // second start leaves the profile untouched.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstRun(false);
        prefs.setGender("M");
        prefs.setAge("1990");
        prefs.setNation("Korea");
    }


    @Test
    public void secondStartSkipsOnboarding() {
        onboarded();
        Intro intro = launch();
        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertEquals("Korea", AppPreferences.getInstance().getNation());
    }

    @Test
    public void mapLinkWithANonNumericIndexStillStarts() {
        onboarded();
        // The pathidx value "3a" is not a number. The assertion below shows that such a link still
        // reaches MainActivity.
        open(Intro.class, new Intent(Intent.ACTION_VIEW, Uri.parse("visitkorealink://map?sx=126.97&sy=37.57&sname=A&pathidx=3a"))
                .setClass(RuntimeEnvironment.getApplication(), Intro.class));
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void emulatorOrRootedDeviceGetsTheRefusalAndNothingElseRuns() {
        // These three build properties are all set together to describe an emulator. They stay set
        // for the second launch further down.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:13/TE1A.220922.025/9795748:userdebug/dev-keys");
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        ShadowBuild.setHardware("ranchu");
        launch();
        pass(3000);
        assertEquals(text(R.string.emulator_message), dialogMessage());
        assertNull(nextStarted());
        // The empty list shows that no report was sent under "device" after the refusal.
        assertTrue(server.reports("device").isEmpty());

        // The emulator properties are still set here. Adding test-keys tags still makes the second
        // launch show the rooted message.
        ShadowBuild.setTags("test-keys");
        launch();
        pass(3000);
        assertEquals(text(R.string.rooted_message), dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void missingPermissionsAreAskedForThenTheStartGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intro intro = launch();
        Intent ask = nextStarted();
        assertEquals(PermissionCheckActivity.class.getName(), ask.getComponent().getClassName());
        // The default of -1 makes the assertion fail if the extra is missing.
        assertEquals(98, ask.getIntExtra("permissionType", -1));
        // The preference is already set when Intro starts the check screen, before any answer is
        // given.
        assertTrue(AppPreferences.getInstance().isPermissionChecked());

        // the explanation, then the system's request; granted, the start goes on
        PermissionCheckActivity check = open(PermissionCheckActivity.class, ask);
        assertEquals(text(R.string.permission_content), dialogMessage());
        tapPositive();
        // Takes the intent started by the positive tap off the queue, so the later checks read
        // only the starts that follow it.
        nextStarted();
        String[] requested = shadowOf(check).getLastRequestedPermission().requestedPermissions;
        // A new int array holds only zeros, and zero is PERMISSION_GRANTED. So every requested
        // permission comes back granted.
        check.onRequestPermissionsResult(5555, requested, new int[requested.length]);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Intro continues only once this result arrives, delivered under the same intent it
        // started the check screen with.
        shadowOf(intro).receiveResult(ask, Activity.RESULT_OK, null);
        // fresh install, so the onboarding comes next
        assertEquals(UserInfoSettingActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void offlineModeWithNetworkAsksToKeepOrSwitch() {
        onboarded();
        AppPreferences.getInstance().setOfflineMode(true);
        Intro intro = launch();
        Intent ask = awaitStarted();
        assertEquals(NetworkOnLineModeActivity.class.getName(), ask.getComponent().getClassName());

        // keep: the offline main screen
        NetworkOnLineModeActivity keep = open(NetworkOnLineModeActivity.class, ask);
        keep.findViewById(R.id.btn_keep).performClick();
        assertEquals(OfflineMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(keep.isFinishing());

        // switch: offline mode off, and the online start goes on to the main screen
        NetworkOnLineModeActivity online = open(NetworkOnLineModeActivity.class, ask);
        online.findViewById(R.id.btn_switch).performClick();
        assertFalse(AppPreferences.getInstance().isOfflineModeEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
        shadowOf(intro).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSpeedTestDecidesTheWayOn() throws Exception {
        onboarded();
        network(false);
        Intro intro = launch();
        Intent ask = awaitStarted();
        assertEquals(NetworkOffLineModeActivity.class.getName(), ask.getComponent().getClassName());
        NetworkOffLineModeActivity retry = open(NetworkOffLineModeActivity.class, ask);
        retry.findViewById(R.id.btn_retry).performClick();
        // Gives the failed retry time to show its message before the dialog is read.
        pass(100);
        assertEquals(text(R.string.offline_mode_msg_4), dialogMessage());
        tapPositive();

        // the network is back: the stand-in's file comes fast, so the start goes on online
        network(true);
        // The route is closed when the block ends, so only the second retry runs under it.
        try (OutsideSockets ignored = OutsideSockets.route(server)) {
            retry.findViewById(R.id.btn_retry).performClick();
            // Polled with waitFor, because the retry's result arrives after work off the main
            // thread.
            assertTrue(waitFor(() -> text(R.string.offline_mode_msg_5).equals(dialogMessage())));
        }
        tapPositive();
        assertEquals(Activity.RESULT_OK, shadowOf(retry).getResultCode());
        shadowOf(intro).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // or the user goes offline
        NetworkOffLineModeActivity offline = open(NetworkOffLineModeActivity.class, ask);
        offline.findViewById(R.id.btn_go_offline).performClick();
        assertEquals(OfflineMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineModeWithoutNetworkOpensTheOfflineMain() {
        onboarded();
        AppPreferences.getInstance().setOfflineMode(true);
        network(false);
        Intro intro = launch();
        // When offline mode is on and there is no network, Intro goes straight to the offline main
        // screen without the choice screen.
        assertEquals(OfflineMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void unknownAppBuildGetsTheIntegrityMessage() throws Exception {
        onboarded();
        Context app = RuntimeEnvironment.getApplication();
        // Changes the installed versionName in the package manager's mutable info. Intro then
        // reads that version at launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.0.0";
        Intro intro = launch();
        assertTrue(waitFor(() -> text(R.string.Integrity_message).equals(dialogMessage())));
        // After two more seconds nothing has started and Intro is still open, so the message stops
        // the start.
        pass(2000);
        assertNull(nextStarted());
        assertFalse(intro.isFinishing());
    }
}
