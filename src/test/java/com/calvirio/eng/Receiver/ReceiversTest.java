/*
 * Robolectric tests for two broadcast receivers. The first clears GeoLocator's static instance and
 * checks that an arrival sends nothing to GeofenceBroadcastReceiver. It then delivers
 * ACTION_MY_PACKAGE_REPLACED and checks that leaving and coming back now does send something. The
 * second opens PopupWebActivity and follows a spreadsheet link so the loading wait shows, then
 * delivers ACTION_DOWNLOAD_COMPLETE, which must hide the wait and show a toast.
 */
package com.calvirio.eng.Receiver;

import static com.calvirio.eng.Utils.DeviceTestKit.app;
import static com.calvirio.eng.Utils.DeviceTestKit.idle;
import static com.calvirio.eng.Utils.DeviceTestKit.moveTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Web.PopupWebActivity;
import com.calvirio.eng.Utils.DeviceTestKit;
import com.calvirio.eng.geo.GeoLocator;
import com.calvirio.eng.geo.GeofenceBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app-update receiver fences again; the download receiver ends the popup's download wait. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void anAppUpdateRegistersTheAreaFencesAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceTestKit.resetStatic(GeoLocator.class, "instance");
        moveTo(37.5587996, 126.8020209);
        // No fences are registered yet, so the arrival sends no entry broadcast. This is checked
        // before the update broadcast because the recorded broadcast list only grows.
        assertFalse(geofenceEntrySent());

        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Runs the main looper so the receiver registers the fences before the next moves.
        idle(0);
        moveTo(36.0, 129.4);
        moveTo(37.5587996, 126.8020209);
        assertTrue(geofenceEntrySent());
    }

    @Test
    public void aFinishedDownloadHidesTheWaitAndTellsTheUser() {
        PopupWebActivity popup = Robolectric.buildActivity(PopupWebActivity.class,
                new Intent(app(), PopupWebActivity.class).putExtra("URL", "http://127.0.0.1:9/web/guide")).setup().get();
        WebView web = popup.findViewById(R.id.web_view);
        // The wait shown by the page load is hidden first, so a wait that shows later can only
        // come from the download link.
        popup.loading.hide();
        idle(0);
        // the user taps a spreadsheet link on the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/files/timetable.xlsx");
        idle(0);
        assertTrue(popup.loading.isShowing());

        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(0);
        assertFalse(popup.loading.isShowing());
        assertEquals(app().getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every broadcast the shadow application has recorded for one addressed by component to
     * GeofenceBroadcastReceiver. Implicit broadcasts, such as the package-replaced one, have no
     * component and are skipped.
     */
    private static boolean geofenceEntrySent() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getComponent() != null && GeofenceBroadcastReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
