/*
 * Checks the offline main screen: its menu entries start web pages or swap fragments in the main
 * frame, and back presses unwind to the home fragment and then finish the activity. A second test
 * presses the switch button twice. Without a network it only shows a message. With the network up
 * and outside sockets routed to the test server, it offers to go online, and accepting clears
 * offline mode and restarts the intro.
 */
package com.calvirio.eng.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.MyTrip.MyTripFragment;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.calvirio.eng.Ui.Setting.SettingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.support.AppPreferences;
import stub.server.OutsideSockets;

/** The offline main screen's five menu entries and the speed-tested switch back to online. */
public class OfflineMainActivityTest extends ScreenTest {

    /**
     * Returns whatever fragment currently fills the main frame. The tests use it to see which menu
     * entry is showing.
     */
    private static Fragment top(OfflineMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }


    /**
     * Each fragment switch is followed by pass(300) so the transaction has run before `top` is
     * read.
     */
    @Test
    public void menuEntriesOpenTheirScreensAndBackLeaves() {
        OfflineMainActivity main = open(OfflineMainActivity.class);
        pass(300);
        assertTrue(AppPreferences.getInstance().isOfflineModeEnabled());
        assertTrue(top(main) instanceof RecommendFragment);

        main.findViewById(R.id.menu_helpful_numbers).performClick();
        Intent numbers = nextStarted();
        assertEquals(WebActivity.class.getName(), numbers.getComponent().getClassName());
        // The two help entries open the same web activity and differ only in their `type` extra,
        // 59 and 60.
        assertEquals(59, numbers.getIntExtra("type", -1));
        main.findViewById(R.id.menu_tourist_police).performClick();
        assertEquals(60, nextStarted().getIntExtra("type", -1));

        main.findViewById(R.id.menu_my_trip).performClick();
        pass(300);
        assertTrue(top(main) instanceof MyTripFragment);
        main.findViewById(R.id.menu_setting).performClick();
        pass(300);
        assertTrue(top(main) instanceof SettingFragment);
        main.findViewById(R.id.menu_recommend).performClick();
        pass(300);
        assertTrue(top(main) instanceof RecommendFragment);
        // After visiting My Trip and Settings and coming back to Recommend, exactly one back-stack
        // entry remains.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        main.onMenuItemSelected(3);
        pass(300);
        // Entry 3 is opened and then backed out of, which returns to the Recommend fragment. A
        // second back press leaves the screen.
        main.onBackPressed();
        pass(300);
        assertTrue(top(main) instanceof RecommendFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchRunsTheSpeedTestThenRestartsIntroOnline() throws Exception {
        OfflineMainActivity main = open(OfflineMainActivity.class);
        // With the network off, the switch stops at message 4 and does not try a download.
        network(false);
        main.findViewById(R.id.btn_switch).performClick();
        pass(100);
        assertEquals(text(R.string.offline_mode_msg_4), dialogMessage());
        tapPositive();

        network(true);
        // Outside sockets are routed to the test server only inside this block, while waiting for
        // message 5.
        try (OutsideSockets ignored = OutsideSockets.route(server)) {
            main.findViewById(R.id.btn_switch).performClick();
            // the stand-in's file comes fast: the offer to go back online
            assertTrue(waitFor(() -> text(R.string.offline_mode_msg_5).equals(dialogMessage())));
        }
        // Accepting the offer turns offline mode off, finishes this screen and starts the intro
        // again.
        tapPositive();
        assertFalse(AppPreferences.getInstance().isOfflineModeEnabled());
        assertTrue(main.isFinishing());
        assertEquals(Intro.class.getName(), nextStarted().getComponent().getClassName());
    }
}
