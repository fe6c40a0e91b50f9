/*
 * Checks the event list reached from the drawer. It shows ongoing events, and a completed tab
 * whose pages of 50 load more when scrolled to the end. Tapping an event opens the event web page
 * with its id and status. A failed first load offers a network error dialog, and retrying after
 * the server restarts on the same port fills the list. Tapping the completed tab twice in a row
 * still shows a single first page.
 */
package com.calvirio.eng.Ui.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ScreenTest;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest extends ScreenTest {

    @Test
    public void drawerEventEntryListsOngoingAndCompletedEventsByPagesAndOpensOne() {
        MainActivity main = openMain();
        // The drawer's event entry starts EventActivity, which is then opened with the captured
        // intent.
        main.findViewById(R.id.menu_event).performClick();
        Intent started = nextStarted();
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        EventActivity a = open(EventActivity.class, started);
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Temple stay giveaway", "Hanbok day quiz", "Share your Korea photo"), titles(list, 3));

        // completed: 62 in all, 50 a page; the next page comes when the list is scrolled to its end
        a.findViewById(R.id.btn_event_complete_list).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(List.of("Weekly K-culture quiz #60"), titles(list, 1));
        // Scrolls up to 20 times, stopping once the list grows past one page; each idle lets the
        // end-of-list load start and its response be handled.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 50; i++) {
            list.scrollBy(0, 5000);
            idle();
        }
        // 62 completed events in all: 50 on the first page and 12 on the second.
        waitFor(() -> list.getAdapter().getItemCount() > 50);
        assertEquals(62, list.getAdapter().getItemCount());
        // Scrolling past the last page loads nothing more, so the count stays at 62.
        list.scrollBy(0, 100000);
        idle();
        assertEquals(62, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        idle();
        // A tapped event opens the web page as type 63, with its event_id and status passed as
        // extras and used in the detail URL.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(63, web.getIntExtra("type", -1));
        assertEquals(7159, web.getIntExtra("event_id", -1));
        assertEquals("R", web.getStringExtra("status"));
        WebActivity page = open(WebActivity.class, web);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl().contains("/event/v2/detail.do?event_id=7159&status=R"));
    }

    @Test
    public void failedLoadOffersRetryWithTheSamePage() throws Exception {
        // The port is kept so a server can be restarted at the base URL the app was already given.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        EventActivity a = open(EventActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.network_error), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        server = StubServer.start(port);
        // Once the server is back, the dialog's negative button retries the same page, which then
        // lists three events.
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        RecyclerView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aTabTappedWhilePagesLoadShowsOnlyItsOwnLatestPage() {
        EventActivity a = open(EventActivity.class, new Intent());
        a.findViewById(R.id.btn_event_complete_list).performClick();
        // The second tap comes while the first tab's page is still loading; only the latest
        // request's page may be shown, so 50 rows appear rather than 100.
        a.findViewById(R.id.btn_event_complete_list).performClick();
        // Waits until no call is running or queued, so both responses have arrived before the list
        // is checked.
        waitForNetwork();
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(List.of("Weekly K-culture quiz #60"), titles(list, 1));
    }

    /**
     * Reads the first count titles through freshly bound rows, so they need not be on screen.
     */
    private static List<String> titles(RecyclerView list, int count) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(rowText(list, i, R.id.title));
        }
        return out;
    }
}
