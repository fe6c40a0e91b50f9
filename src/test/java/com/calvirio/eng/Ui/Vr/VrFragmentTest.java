/*
 * Tests menu 12's VR tour list using ScreenTest's helpers: opening the main screen, switching
 * menus, waiting, and reading started intents. They check the list loaded from the server and the
 * intent a row starts, and the empty state with the network dialog when the server is gone.
 */
package com.calvirio.eng.Ui.Vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Recommend.ScreenTest;

import org.junit.Test;

public class VrFragmentTest extends ScreenTest {

    /** Menu 12: the VR tours; one opens in the web screen (type 64) with its link and title. */
    @Test
    public void vrToursListAndOpenInTheWebScreen() {
        openMain();
        Fragment vr = menu(12);
        RecyclerView list = vr.requireView().findViewById(R.id.list);
        // Waits until the adapter holds the 5 tours the test expects from the server.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Gyeongbokgung Palace in 360°", titles(list).get(0));
        rows(list).get(1).performClick();
        Intent web = started(WebActivity.class);
        assertEquals(64, web.getIntExtra("type", 0));
        assertEquals("Haeundae Beach in 360°", web.getStringExtra("title"));
        // The link itself is the assertion message, so a failure shows the value received.
        assertTrue(web.getStringExtra("link_url"), web.getStringExtra("link_url").startsWith("http"));
    }

    /** Without the server the list is empty and the network message shows. */
    @Test
    public void failedLoadShowsEmptyAndTheNetworkMessage() {
        openMain();
        // The server stops after the main screen has loaded but before the menu opens, so only the
        // fragment's request fails.
        server.stop();
        Fragment vr = menu(12);
        waitFor(() -> vr.requireView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(dialogText().contains(main.getString(R.string.network_error)));
    }
}
