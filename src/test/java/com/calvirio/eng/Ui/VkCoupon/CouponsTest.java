/*
 * Walks the main screen's coupon menu with a Screens driver bound to member M1001: opening it from
 * the drawer, registering a coupon, reading histories, showing a barcode and switching the
 * manager's tabs. Each action is followed by until or untilTop, because screens and server replies
 * arrive asynchronously. The add form's input checks and a refused barcode request get their own
 * tests, and the driver is stopped after every test.
 */
package com.calvirio.eng.Ui.VkCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.NoticeActivity;
import com.calvirio.eng.Ui.VkRewards.Screens;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon menu of the main screen: the member's gift coupons, adding one, its barcode, history and tabs. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own driver for
     * M1001.
     */
    private final Screens s = new Screens("M1001");

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void couponMenuFromTheDrawer() {
        MainActivity main = s.open(MainActivity.class);
        s.server.awaitCalls();
        s.until("home", () -> {
            // Launch notices can sit on top of main. Closing them inside the condition lets the
            // loop retry until main is on top, has a fragment in main_frame, and has no further
            // activity queued to start.
            if (s.top() instanceof NoticeActivity) {
                s.click(R.id.btn_close); // the launch notices, read and closed
            }
            return s.top() == main && main.getSupportFragmentManager().findFragmentById(R.id.main_frame) != null
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
        });
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.menu_coupon).performClick();
        // The coupons are loaded only once the first card number shows, so the balance assertion
        // reads fetched data.
        s.until("coupons", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof CouponFragment
                && "7100 1000 2000 3001".equals(s.text(R.id.coupon_card_number)));
        assertEquals("38,000p", s.text(R.id.coupon_card_point));

        // a coupon registered by code and PIN joins the list
        s.click(R.id.coupon_add);
        s.untilTop(AddCouponActivity.class);
        // A 16-digit code and an 8-digit PIN pass the form's checks. The count starting with "2"
        // on return shows the coupon joined the list.
        s.type(R.id.ed_coupon_code, "7100100020003003");
        s.type(R.id.ed_pin_code, "90031842");
        s.click(R.id.btn_confirm);
        s.untilTop(MainActivity.class);
        s.until("two coupons", () -> s.text(R.id.coupon_count).startsWith("2"));
        // the first coupon's history: three transactions; the picker switches to the new coupon,
        // which has none, and the first one's rows go with it
        s.click(R.id.coupon_history);
        HistoryCouponActivity history = s.untilTop(HistoryCouponActivity.class);
        s.until("transactions", () -> s.rows(R.id.list) == 3);
        assertEquals("12,000p", s.text(R.id.card_used_point));
        // The picker lists only the new coupon. Choosing it reloads the history with no rows and
        // shows the empty view.
        s.click(R.id.ic_arrow);
        s.untilTop(HistoryCouponActivity2.class);
        assertEquals(1, s.rows(R.id.list));
        s.row(R.id.list, 0).performClick();
        s.untilTop(HistoryCouponActivity.class);
        s.until("empty", () -> history.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("Travel Gift 10,000", s.text(R.id.card_name));
        assertEquals(0, s.rows(R.id.list));
        history.finish();

        // the new coupon chosen in the list; its barcode: the code and the server's one-time number
        s.untilTop(MainActivity.class);
        s.settle(); // the list fetched again on return
        // Row 1 is the coupon just added, so the number changes to its code grouped by four.
        s.row(R.id.coupon_list, 1).performClick();
        assertEquals("7100 1000 2000 3003", s.text(R.id.coupon_card_number));
        s.click(R.id.coupon_use);
        UseCouponActivity use = s.untilTop(UseCouponActivity.class);
        View barcode = use.findViewById(R.id.barcode);
        // The barcode background is set only once the server's number arrives. The first 16
        // characters of the decoded value must be the coupon code.
        s.until("barcode", () -> barcode.getBackground() != null);
        assertEquals("7100100020003003", Screens.barcode(barcode).substring(0, 16));
        use.finish();

        // the manager's tabs: two usable coupons, and the spent one with its payment
        s.untilTop(MainActivity.class);
        main.findViewById(R.id.coupon_topbar).findViewById(R.id.btn_2).performClick();
        VkCouponManagerActivity manager = s.untilTop(VkCouponManagerActivity.class);
        s.until("available", () -> s.text(R.id.tv_coupon_count).startsWith("2"));
        ((com.google.android.material.tabs.TabLayout) manager.findViewById(R.id.tab_tours)).getTabAt(1).select();
        // Tab 1 holds the coupons that can no longer be used: a single spent coupon, whose history
        // has one -30,000p payment.
        s.until("not available", () -> s.text(R.id.tv_coupon_count).startsWith("1") && s.rows(R.id.coupon_list) == 1);
        s.row(R.id.coupon_list, 0).performClick();
        s.untilTop(HistoryCouponActivity.class);
        s.until("payment", () -> s.rows(R.id.list) == 1);
        assertEquals("-30,000p", ((android.widget.TextView) s.row(R.id.list, 0).findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void addChecksCodeAndPin() {
        AddCouponActivity add = s.open(AddCouponActivity.class);
        // A 15-digit code triggers the code toast and a 5-digit PIN the PIN toast. After each one
        // the form stays open.
        s.type(R.id.ed_coupon_code, "710010002000300");
        s.type(R.id.ed_pin_code, "90031842");
        s.click(R.id.btn_confirm);
        assertEquals("COUPON CODE 16digit Check", Screens.toast());
        s.type(R.id.ed_coupon_code, "7100100020003003");
        s.type(R.id.ed_pin_code, "90031");
        s.click(R.id.btn_confirm);
        assertEquals("PIN CODE 6digit Check", Screens.toast());
        // a wrong PIN: the server refuses and the form stays for a correction
        s.type(R.id.ed_pin_code, "90031843");
        s.click(R.id.btn_confirm);
        s.untilDialog(Screens.string(R.string.coupon_check_msg));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(add.isFinishing());
    }

    @Test
    public void refusedBarcodeOffersFinishOrRetry() {
        // another member's coupon: the server gives no one-time number
        com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao coupon = new com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao();
        coupon.couponCode = "7100100020003001";
        coupon.pinCode = "48213901";
        coupon.conBalanceAmount = "38000";
        // The coupon is built by hand and the member is switched to M1002 before opening, so the
        // barcode is requested for a coupon that member does not own.
        app.support.AppPreferences.getInstance().setMemberNo("M1002");
        UseCouponActivity use = s.open(new android.content.Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class).putExtra("coupon", coupon));
        String refused = Screens.string(R.string.network_error);
        s.untilDialog(refused);
        // Here the negative button retries and the positive button, labelled finish, closes the
        // screen. No barcode background is ever set.
        s.answer(DialogInterface.BUTTON_NEGATIVE); // retry: refused again
        s.untilDialog(refused);
        assertEquals(Screens.string(R.string.finish), Screens.dialogButton(DialogInterface.BUTTON_POSITIVE));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, use.isFinishing());
        assertEquals(null, use.findViewById(R.id.barcode).getBackground());
    }
}
