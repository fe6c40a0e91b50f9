/*
 * Follows the Namane card from the rewards hub: consent, the join page in a web view, registering
 * a card, paying bills, the 90-day history with its card picker, and the manager's registered and
 * purchased tabs. The hub's rewardState is read at each stage: 0 before joining, 1 when joined
 * without cards, 2 once a card is added. Each test creates its own Screens with the member its
 * data needs: M1002 has not joined, and M1001 already holds cards. The page's buttons are
 * simulated by calling the VK_APP JavaScript bridge directly, and two further tests cover
 * destroying or rotating the manager while its lists load.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.Ui.VkRewards.VkRewardMain;
import com.calvirio.eng.Ui.Web.NamaneWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.support.AppPreferences;
import app.ui.namane.NamaneCardFragment;

/** The Namane card: consent, the join page, adding a card, paying, its history and managing the cards. */
@RunWith(RobolectricTestRunner.class)
public class NamaneCardTest {
    /**
     * Each test must assign it before anything can fail, because stop dereferences it after every
     * test.
     */
    private Screens s;

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void joinFromTheHubThenAddACard() throws Exception {
        s = new Screens("M1002");
        VkRewardMain hub = s.open(VkRewardMain.class);
        s.until("not joined", () -> hub.rewardState == 0);

        // consent: an unchecked box does nothing, a checked one is stored and opens the join page
        s.click(R.id.panelNamaneD);
        NamaneAgreeActivity agree = s.untilTop(NamaneAgreeActivity.class);
        // Confirm with the box unchecked must leave the consent screen open.
        s.click(R.id.btnConfirm);
        assertFalse(agree.isFinishing());
        agree.agreeCheckBox.performClick();
        s.click(R.id.btnConfirm);
        assertTrue(AppPreferences.getInstance().isNamaneAgreed());
        NamaneWebActivity web = s.untilTop(NamaneWebActivity.class);
        // The web view must load the hub's join URL.
        assertEquals(hub.joinUrl, shadowOf(web.webView).getLastLoadedUrl());
        // a link the page opens in a new window, carrying content ids, goes to the viewer
        web.chromeClient.onCreateWindow(linkTo("javascript:openWin('https://m.app.example/detail?cid=126508&ctypeid=12')"), false, true, null);
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals("visitkoreaeng://viewer?contentId=126508&contentTypeId=12", viewer.getDataString());
        // the page's cancel button calls the app's bridge: still not joined
        bridge(web).joinCancel();
        s.untilTop(VkRewardMain.class);
        s.until("still not joined", () -> hub.rewardState == 0);

        // again; the page joins the member (fetched as the web view would) and reports it
        s.click(R.id.panelNamaneD);
        s.untilTop(NamaneAgreeActivity.class);
        s.click(R.id.btnConfirm);
        web = s.untilTop(NamaneWebActivity.class);
        // the hub checked the membership again when the consent screen closed; that answer comes first
        s.server.awaitCalls();
        // Fetching the loaded URL performs the join request the web view would make.
        // try-with-resources closes the stream.
        try (InputStream page = new URL(shadowOf(web.webView).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Welcome to Namane"));
        }
        // joinComplete is expected to move the hub to state 1.
        bridge(web).joinComplete();
        s.untilTop(VkRewardMain.class);
        s.until("joined without cards", () -> hub.rewardState == 1);

        // a card: each field checked before it is sent, a wrong CVC refused by the card service
        s.click(R.id.panelNamaneD);
        Activity add = s.untilTop(NamaneAddCardActivity.class);
        String warning = Screens.string(R.string.namane_validate_warning);
        // Each entry is wrong in one field: a 15-digit number, a single-digit month, or a 2-digit
        // CVC. Each must show the validation warning without reaching the card service.
        String[][] mistakes = {{"941012349876543", "06/30", "456"}, {"9410123498765432", "6/30", "456"}, {"9410123498765432", "06/30", "45"}};
        for (String[] mistake : mistakes) {
            enterCard(mistake);
            assertEquals(warning, Screens.toast());
        }
        // CVC 457 passes the local checks but the card service refuses it, and OK on the failure
        // dialog keeps the form open. CVC 456 then succeeds and returns to the hub in state 2.
        enterCard(new String[]{"9410123498765432", "06/30", "457"});
        s.untilDialog(Screens.string(R.string.namane_failed_confirm));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(add.isFinishing());
        enterCard(new String[]{"9410123498765432", "06/30", "456"});
        s.untilTop(VkRewardMain.class);
        s.until("a card", () -> hub.rewardState == 2);
        assertEquals("Namane Card Red", s.text(R.id.namaneCardName));
        s.click(R.id.panelNamaneD);
        s.untilTop(NamaneListActivity.class);
        s.until("the card", () -> "100000".equals(s.text(R.id.card_balance_text)));
    }

    @Test
    public void payHistoryAndManage() {
        s = new Screens("M1001");
        // Consent is stored up front, as the join flow would do.
        AppPreferences.getInstance().setNamaneAgreed(true);
        s.open(NamaneAddCardActivity.class);
        enterCard(new String[]{"9410123498765432", "06/30", "456"});
        s.until("second card", () -> s.top().isFinishing());

        NamaneListActivity list = s.open(NamaneListActivity.class);
        s.until("cards", () -> s.text(R.id.count_text).startsWith("3")); // with the gift card the member bought
        // The first page shows the registered card with its middle groups masked.
        assertEquals("9410-****-****-5678", s.text(R.id.card_number_text));

        // pay through the input sheet: nothing typed, a bill, then a bill above the balance
        s.click(R.id.btn_v1);
        Dialog sheet = Screens.dialog();
        // Confirm with nothing typed only shows a toast. Bill P20001 is then paid, leaving 39000.
        sheet.findViewById(R.id.confirm_button).performClick();
        assertEquals(Screens.string(R.string.empty_input_message), Screens.toast());
        ((EditText) sheet.findViewById(R.id.input_text)).setText("P20001");
        sheet.findViewById(R.id.confirm_button).performClick();
        s.untilDialog(Screens.string(R.string.namane_pay_completed));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        s.until("new balance", () -> "39000".equals(s.text(R.id.card_balance_text)));
        s.click(R.id.btn_v1);
        ((EditText) Screens.dialog().findViewById(R.id.input_text)).setText("P20003");
        Screens.dialog().findViewById(R.id.confirm_button).performClick();
        // Bill P20003 is above the balance, so the failed dialog must appear.
        s.untilDialog(Screens.string(R.string.namane_pay_failed));
        s.answer(DialogInterface.BUTTON_POSITIVE);

        // 90 days of the card's history (the 120-day-old charge left out); the picker switches cards
        s.click(R.id.btn_history);
        NamaneHistoryActivity history = s.untilTop(NamaneHistoryActivity.class);
        // Three rows fall within 90 days, used total 11000, and the newest row is -9000.
        s.until("history", () -> s.rows(R.id.recyclerView) == 3);
        assertEquals("11000", s.text(R.id.payUsedText));
        assertEquals("-9000", ((TextView) s.row(R.id.recyclerView, 0).findViewById(R.id.history_amount)).getText().toString());
        // The picker lists two cards. Its first row switches to the other card, whose history is
        // empty.
        s.click(R.id.btnCardSwitch);
        s.untilTop(NamaneHistory2Activity.class);
        assertEquals(2, s.rows(R.id.recyclerView));
        s.row(R.id.recyclerView, 0).performClick();
        s.untilTop(NamaneHistoryActivity.class);
        s.until("other card", () -> history.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("Namane Card Red", s.text(R.id.cardName));
        history.finish();

        // the manager: registered cards, one cancelled after confirming; the bought one on its own tab
        s.untilTop(NamaneListActivity.class);
        s.click(R.id.btn_manager);
        NamaneManagerActivity manager = s.untilTop(NamaneManagerActivity.class);
        s.until("managed", () -> s.text(R.id.n_manager_count).startsWith("2") && s.rows(R.id.recycle_card_namane) == 2);
        // The check icon on row 1 asks to cancel the card. The negative button confirms, so the
        // count drops from 2 to 1.
        s.row(R.id.recycle_card_namane, 1).findViewById(R.id.check_icon).performClick();
        s.untilDialog(Screens.string(R.string.namane_cancel_desc));
        s.answer(DialogInterface.BUTTON_NEGATIVE);
        s.until("cancelled", () -> s.text(R.id.n_manager_count).startsWith("1") && s.rows(R.id.recycle_card_namane) == 1);
        // Tab 1 lists only the purchased gift card, with a count of 1.
        manager.tabLayout.getTabAt(1).select();
        s.until("purchased", () -> s.rows(R.id.recycle_card_namane) == 1 && "Namane Gift Card".equals(
                ((TextView) s.row(R.id.recycle_card_namane, 0).findViewById(R.id.name)).getText().toString()));
        assertTrue(s.text(R.id.n_manager_count).startsWith("1"));
    }

    @Test
    public void leavingTheCardManagerBeforeItsCardsArrive() {
        s = new Screens("M1001");
        // The activity is built directly so the test controls its lifecycle. It is destroyed while
        // reloadCards is still fetching, and the steps let the late reply arrive. The test passes
        // if nothing throws.
        ActivityController<NamaneManagerActivity> manager = Robolectric.buildActivity(NamaneManagerActivity.class).setup();
        s.until("cards", () -> manager.get().firstFragment.adapter != null);
        NamaneCardFragment.reloadCards(manager.get().firstFragment);
        manager.pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            s.step();
        }
    }

    @Test
    public void payAfterAReloadUsesTheCardShown() {
        s = new Screens("M1001");
        NamaneListActivity list = s.open(NamaneListActivity.class);
        s.until("cards", () -> s.text(R.id.count_text).startsWith("2"));
        // Page 1 is the gift card. After paying P20001 the list reloads to the first card at
        // 48000.
        list.viewPager.setCurrentItem(1, false); // the gift card
        s.step();
        pay("P20001");
        s.until("reloaded", () -> "48000".equals(s.text(R.id.card_balance_text))); // the first card again
        // 48000 - 45000 = 3000, a balance only the first card can reach, so the charge landed on
        // the card shown.
        pay("P20002"); // 45,000: the first card can pay it, the gift card (21,000 left) cannot
        s.until("first card charged", () -> "3000".equals(s.text(R.id.card_balance_text)));
    }

    @Test
    public void managerTurnedHoldsOneListForTheSelectedTab() {
        s = new Screens("M1001");
        ActivityController<NamaneManagerActivity> manager = Robolectric.buildActivity(NamaneManagerActivity.class).setup();
        // Tab 1 is selected and the looper idled before recreate, so the restored activity starts
        // from that tab. Exactly one list fragment may survive, and its type must match the
        // selected tab.
        manager.get().tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        manager.recreate(); // the screen turned
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> lists = manager.get().getSupportFragmentManager().getFragments();
        assertEquals(1, lists.size());
        assertEquals(manager.get().tabLayout.getSelectedTabPosition(), NamaneCardFragment.typeOf((NamaneCardFragment) lists.get(0)));
    }

    /**
     * Waits for the completion dialog, so use it only for bills expected to succeed.
     */
    private void pay(String bill) {
        s.click(R.id.btn_v1);
        ((EditText) Screens.dialog().findViewById(R.id.input_text)).setText(bill);
        Screens.dialog().findViewById(R.id.confirm_button).performClick();
        s.untilDialog(Screens.string(R.string.namane_pay_completed));
        s.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Types all three fields and confirms. Each caller decides what to wait for afterwards.
     */
    private void enterCard(String[] card) {
        s.type(R.id.editCardNumber, card[0]);
        s.type(R.id.editExpiry, card[1]);
        s.type(R.id.editCvc, card[2]);
        s.click(R.id.btnConfirm);
    }

    /** A web view whose focused link is the given address. */
    private WebView linkTo(String url) {
        // getHandler gives a main-looper handler for the href message. requestFocusNodeHref writes
        // the link into the message's data bundle under "url", which Message.getData creates if
        // absent.
        return new WebView(s.top()) {
            @Override
            public Handler getHandler() {
                return new Handler(Looper.getMainLooper());
            }

            @Override
            public void requestFocusNodeHref(Message href) {
                href.getData().putString("url", url);
            }
        };
    }

    private static NamaneWebActivity.JoinInterface bridge(NamaneWebActivity web) {
        // Fetches the object registered as VK_APP on the shadow web view and casts it to
        // JoinInterface. Calling it stands in for the page's script.
        return (NamaneWebActivity.JoinInterface) shadowOf(web.webView).getJavascriptInterface("VK_APP");
    }
}
