/*
 * Robolectric tests follow the Splash start-up flow (permission step, notices from the server, the
 * intro request, then WebActivity) using the server and helpers inherited from ScreenTest. signed
 * and signedWith set the certificate that Robolectric reports for the app package, because the
 * intro request sends a hash of it. Notices are posted to the server before the splash starts, so
 * each start shows whatever is posted at that moment. A test that stops the server restarts it on
 * the same port before pressing retry.
 */
package com.calvirio.eng.Ui.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import app.support.AppPreferences;
import geofence.GeofenceManager;
import stub.server.StubServer;

/** The web-shell start: permission step, server notices, intro, then the web main screen. */
public class SplashTest extends ScreenTest {

    /** An installed app carries its signature, which the intro request sends as its hash. */
    private static void signed() {
        // The certificate the passing cases use; the hash-error test installs a different one.
        signedWith("3082019a30820103a0030201020204");
    }

    private static void signedWith(String certificate) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes straight into Robolectric's package info for this app, so later signature lookups
        // through the package manager return this certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
    }

    private static Splash start() {
        return open(Splash.class);
    }

    @Test
    public void permissionStepNoticeAndIntroLeadToTheWebMainScreen() {
        signed();
        Splash splash = start();
        // no answer stored yet: the permission request comes first
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        nextStarted();
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // One grant result per permission that was asked for, all of them granted.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Grants the permissions in the shadow as well, so checks made after the callback agree
        // with the results passed in.
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // Clears the singleton so the next getInstance builds a manager that sees the granted
        // location.
        GeofenceManager.instance = null;
        splash.onRequestPermissionsResult(5555, asked, granted);
        assertEquals("Y", AppPreferences.getInstance().getPermissionResult());
        // with the location granted, the sites are fenced
        assertNotNull(GeofenceManager.getInstance().pendingIntent);

        // the seed's update notice (5.0.6 over 5.0.5) is optional: "later" goes on
        assertTrue(waitFor(() -> dialogMessage().startsWith("Version 5.0.6")));
        // Dismissing the optional notice lets start-up go on to the intro and then the web screen.
        tapPositive();
        Intent web = awaitStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("SPRING IN KOREA", ((TextView) splash.findViewById(R.id.introTitle)).getText().toString());
        // The intro image is downloaded in the background under the files directory, so its
        // existence is awaited.
        File image = new File(splash.getFilesDir(), "VISIT/intro_en.png");
        assertTrue(waitFor(image::exists));
        assertEquals("intro_en.png", AppPreferences.getInstance().getIntroFile());

        WebActivity main = open(WebActivity.class, web);
        String page = shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl();
        // The main screen loads a page under the server's "web/" path.
        assertTrue(page, page.startsWith(server.baseUrl() + "web/"));
    }

    @Test
    public void maintenanceStopsAndUpdatesOfferTheStore() throws Exception {
        // A stored agreement skips the permission step, so the notice is the first thing shown.
        AppPreferences.getInstance().setUserPermissionAgree("Y");
        signed();
        post("Admin/postNotice", "kind", "update", "title", "Update needed", "content", "Please update to 6.0.0.",
                "force", "true", "google_play_ver", "6.0.0", "google_play_url", "https://play.example/store/eng");
        // forced: only leaving or the store
        Splash forced = start();
        assertTrue(waitFor(() -> "Please update to 6.0.0.".equals(dialogMessage())));
        // On the forced notice the negative button opens the store link from the notice and closes
        // the splash.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent store = nextStarted();
        assertEquals(Uri.parse("https://play.example/store/eng"), store.getData());
        assertTrue(forced.isFinishing());
        // The notice is still posted, so a new start shows it again.
        Splash leave = start();
        assertTrue(waitFor(() -> "Please update to 6.0.0.".equals(dialogMessage())));
        // The positive button on the forced notice only closes the splash; no screen is started.
        tapPositive();
        assertTrue(leave.isFinishing());
        assertNull(nextStarted());

        // maintenance wins: its message shows and the start stops there
        post("Admin/postNotice", "kind", "maintain", "title", "Maintenance", "content", "Back at 04:00.");
        Splash stopped = start();
        assertTrue(waitFor(() -> "Back at 04:00.".equals(dialogMessage())));
        // After waiting, nothing has been started and the splash is still open, so a maintenance
        // notice blocks start-up.
        pass(3000);
        assertNull(nextStarted());
        assertFalse(stopped.isFinishing());
    }

    @Test
    public void unregisteredSignatureGetsTheHashErrorAndNetworkFailureOffersRetry() throws Exception {
        AppPreferences.getInstance().setUserPermissionAgree("Y");
        // A certificate different from the one in signed(), so the server rejects the hash it is
        // sent.
        signedWith("3082019a30820103a0030201020299");
        start();
        assertTrue(waitFor(() -> dialogMessage().startsWith("Version 5.0.6")));
        tapPositive();
        // The update notice still comes first; the rejected hash only shows after it is dismissed.
        assertTrue(waitFor(() -> text(R.string.msg_invalid_hmac).equals(dialogMessage())));
        pass(3000);
        assertNull(nextStarted());

        // the server cannot be reached: retry once it is back
        signed();
        // The port is kept so the server can come back at the same address after being stopped.
        int port = Uri.parse(server.baseUrl()).getPort();
        server.stop();
        start();
        assertTrue(waitFor(() -> text(R.string.dialog_content_network_error).equals(dialogMessage())));
        server = StubServer.start(port);
        // On the network error dialog the negative button retries, now against the restarted
        // server.
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(waitFor(() -> dialogMessage().startsWith("Version 5.0.6")));
        tapPositive();
        assertEquals(WebActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
