/*
 * Checks menu entry 0 of the main screen. The recommended list is pushed as the single back-stack
 * entry and fills asynchronously from the test server. Its theme and strategy rows start screens
 * whose intent extras are asserted. A second test stops the server and waits for the network-error
 * dialog over the empty view. It then restarts the server on the same port and taps the dialog's
 * negative button to load the list again.
 */
package com.calvirio.eng.Ui.Recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.TravelInfo.View.TravelinfoListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.StubServer;

public class RecommendListFragmentTest extends ScreenTest {

    /**
     * Menu 0 puts the recommended list at the root: the area's themes (a theme opens the
     * travel information of its search word) and strategies (a content opens its detail, an
     * article its page).
     */
    @Test
    public void menuZeroListsRecommendationsAndOpensThem() {
        openMain();
        assertTrue(menu(0) instanceof RecommendListFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        View list = fragment().requireView();
        // The list fills only after the network call returns, so waitFor steps the looper until a
        // loaded title shows and fails after ten seconds.
        waitFor(() -> texts(list).contains("Seoul after dark"));
        assertTrue(texts(list).containsAll(List.of("Palaces of Seoul", "Night views", "One day in the palace quarter",
                "Cherry blossoms along the Seoul palaces")));
        assertTrue(!texts(list).contains("Busan by the sea"));

        ((ViewGroup) list.findViewById(R.id.layout_theme)).getChildAt(0).performClick();
        // started skips intents of other types, so a screen the app opened earlier does not make
        // this read fail.
        assertEquals("palace", started(TravelinfoListActivity.class).getStringExtra("keyword"));
        ViewGroup strategies = list.findViewById(R.id.layout_strategy);
        strategies.getChildAt(0).performClick();
        assertEquals("264337", started(ContentDetailActivity.class).getStringExtra("content_id"));
        strategies.getChildAt(1).performClick();
        Intent article = started(WebActivity.class);
        assertEquals(58, article.getIntExtra("type", 0));
        assertEquals("N501", article.getStringExtra("content_id"));
    }

    /** Without the server the list stays empty and offers a retry, which loads it once the server answers. */
    @Test
    public void failedLoadShowsEmptyAndRetries() throws Exception {
        openMain();
        // The port is read before stopping so that the restarted server answers at the base URL
        // the app already holds.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        menu(0);
        View list = fragment().requireView();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(main.getString(R.string.network_error)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        // The server is restarted before the retry is tapped, so the reload reaches a running
        // server.
        server = StubServer.start(port);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> texts(list).contains("Seoul after dark"));
        // The empty view hides once the retried load has filled the list.
        assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
    }
}
