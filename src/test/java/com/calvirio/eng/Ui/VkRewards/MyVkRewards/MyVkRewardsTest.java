/*
 * Covers the reward coupons reached from the rewards hub: the pager of the member's coupons,
 * registering a gift coupon, its barcode, the transaction history with its coupon picker, and the
 * manager's usable and used tabs. Screens drives each step for member M1001 and waits for the
 * asynchronous screens and replies, with view ids from IdRes and texts from StringRes. Separate
 * tests cover the use screen after a list reload, each add-form check and server error code, and a
 * barcode refused for another member's coupon.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.Ui.VkRewards.VkRewardMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import res.IdRes;
import res.StringRes;

/** My reward coupons: the pager, adding one, its barcode, its history and the manager tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyVkRewardsTest {
    /**
     * JUnit builds a new instance per test, so each test starts with its own driver.
     */
    private final Screens s = new Screens("M1001");

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void myRewardsFromTheHubAddUseHistoryAndManage() {
        s.open(VkRewardMain.class);
        // The title count reading "1" marks the hub as loaded, with the member's one coupon,
        // before the reward panel is tapped.
        s.until("hub", () -> "1".equals(s.text(IdRes.vkRewardsTitleCnt)));
        s.click(IdRes.layoutVkReward);
        MyVkRewardMain main = s.untilTop(MyVkRewardMain.class);
        // The pager shows the first coupon with its middle groups masked.
        s.until("coupon", () -> "7100-****-****-3001".equals(s.text(IdRes.code)));
        assertEquals("38,000p", s.text(IdRes.balance));
        assertEquals("MY VK REWARDS", main.topBar.titleText.getText().toString());

        // a gift coupon registered by its code and PIN joins the pager
        s.click(IdRes.btnAddCoupon);
        s.untilTop(MyVkRewardAddCoupon.class);
        s.type(IdRes.couponCodeInput, "7100100020003003");
        s.type(IdRes.pinCodeInput, "90031842");
        s.click(IdRes.btnSubmit);
        s.untilTop(MyVkRewardMain.class);
        s.until("two coupons", () -> s.text(IdRes.tvCouponStatus).startsWith("2"));
        // the first coupon's history: two payments and a refund; the picker switches to the new,
        // unused coupon, and the first one's rows go with it
        s.click(IdRes.btnShowHistory);
        MyVkRewardHistory history = s.untilTop(MyVkRewardHistory.class);
        // Three rows for the first coupon: total 12,000p, and 8,000p on the middle row.
        s.until("history rows", () -> s.rows(IdRes.transactionList) == 3);
        assertEquals("12,000p", s.text(IdRes.couponTotalBalance));
        assertEquals("8,000p", ((android.widget.TextView) s.row(IdRes.transactionList, 1).findViewById(com.calvirio.eng.R.id.amount)).getText().toString());
        s.click(IdRes.btnHistoryChange);
        s.untilTop(MyVkRewardHistory2.class);
        // The picker still shows the first coupon's total and lists only the new coupon. Choosing
        // it switches to that coupon's 0p balance and an empty list.
        assertEquals("12,000p", s.text(IdRes.couponTotalBalance));
        assertEquals(1, s.rows(IdRes.transactionList));
        s.row(IdRes.transactionList, 0).performClick();
        s.untilTop(MyVkRewardHistory.class);
        s.until("empty history", () -> history.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("Travel Gift 10,000", s.text(IdRes.couponName));
        assertEquals("0p", s.text(IdRes.couponTotalBalance));
        assertEquals(0, s.rows(IdRes.transactionList));
        history.finish();

        // the new coupon's barcode: its code followed by the one-time number the server gave
        s.untilTop(MyVkRewardMain.class);
        s.settle(); // the list fetched again on return
        // Switching pages without animation means a single step binds page 1, so the code then
        // reads the new coupon.
        main.viewPager.setCurrentItem(1, false);
        s.step();
        assertEquals("7100-****-****-3003", s.text(IdRes.code));
        s.click(IdRes.btnUseCoupon);
        MyVkRewardUse use = s.untilTop(MyVkRewardUse.class);
        s.until("barcode", () -> use.barcodeImage.getBackground() != null);
        String value = Screens.barcode(use.barcodeImage);
        // 22 characters is the 16-digit coupon code plus 6 more for the one-time number.
        assertEquals(22, value.length());
        assertEquals("7100100020003003", value.substring(0, 16));
        use.finish();

        // the manager: 2 usable coupons, and the spent one under USED
        s.untilTop(MyVkRewardMain.class);
        main.topBar.getBtn2().performClick();
        MyVkRewardManager manager = s.untilTop(MyVkRewardManager.class);
        assertEquals("MY VK REWARDS", manager.topBar.titleText.getText().toString());
        s.until("available", () -> s.text(IdRes.tvCouponStatus).startsWith("2"));
        manager.tabLayout.getTabAt(1).select();
        s.until("used", () -> s.text(IdRes.tvCouponStatus).startsWith("1") && s.rows(com.calvirio.eng.R.id.coupon_list) == 1);
        // The row's check icon, not the row itself, opens the history. The step lets that click
        // start the screen before untilTop waits on it.
        s.row(com.calvirio.eng.R.id.coupon_list, 0).findViewById(com.calvirio.eng.R.id.check_icon).performClick();
        s.step();
        s.untilTop(MyVkRewardHistory.class);
        s.until("its payment", () -> s.rows(IdRes.transactionList) == 1);
        assertEquals("Travel Gift 30,000", s.text(IdRes.couponName));
    }

    @Test
    public void useAfterTheListReloadsShowsTheCouponShown() {
        MyVkRewardAddCoupon add = s.open(MyVkRewardAddCoupon.class);
        s.type(IdRes.couponCodeInput, "7100100020003003");
        s.type(IdRes.pinCodeInput, "90031842");
        s.click(IdRes.btnSubmit);
        s.until("registered", add::isFinishing);
        MyVkRewardMain main = s.open(MyVkRewardMain.class);
        s.until("two coupons", () -> s.text(IdRes.tvCouponStatus).startsWith("2"));
        main.viewPager.setCurrentItem(1, false);
        s.step();
        s.click(IdRes.btnUseCoupon);
        s.untilTop(MyVkRewardUse.class).finish();
        s.untilTop(MyVkRewardMain.class);
        s.settle(); // the list fetched again: its first coupon shown
        assertEquals("7100-****-****-3001", s.text(IdRes.code));
        s.click(IdRes.btnUseCoupon);
        MyVkRewardUse use = s.untilTop(MyVkRewardUse.class);
        s.until("barcode", () -> use.barcodeImage.getBackground() != null);
        assertEquals("7100100020003001", Screens.barcode(use.barcodeImage).substring(0, 16));
    }

    @Test
    public void addAnswersEachCheckAndServerCode() {
        s.open(MyVkRewardAddCoupon.class);
        s.type(IdRes.couponCodeInput, "710010002000300");
        s.type(IdRes.pinCodeInput, "90031842");
        s.click(IdRes.btnSubmit);
        assertEquals("COUPON CODE 16digit Check", Screens.toast());
        s.type(IdRes.couponCodeInput, "7100100020003003");
        s.type(IdRes.pinCodeInput, "90031");
        s.click(IdRes.btnSubmit);
        assertEquals("PIN CODE 6digit Check", Screens.toast());

        // Each entry is code, PIN and expected message. The wrong-PIN and already-registered
        // answers share msg_qi210.
        String[][] answers = {
                {"7100100020009999", "90031842", Screens.string(StringRes.msg_qi209)}, // E01 no such coupon
                {"7100100020003003", "00000000", Screens.string(StringRes.msg_qi210)}, // E02 wrong PIN
                {"7100100020003001", "48213901", Screens.string(StringRes.msg_qi210)}, // E03 already registered
                {"7100100020003004", "11223344", Screens.string(StringRes.msg_qi211)}, // E04 expired
        };
        for (String[] answer : answers) {
            // the message's OK closes the form (DialogUtils.showMessageDialog), so each try opens it anew
            MyVkRewardAddCoupon form = s.open(MyVkRewardAddCoupon.class);
            s.type(IdRes.couponCodeInput, answer[0]);
            s.type(IdRes.pinCodeInput, answer[1]);
            s.click(IdRes.btnSubmit);
            s.untilDialog(answer[2]);
            s.answer(DialogInterface.BUTTON_POSITIVE);
            // Waiting for the form to finish confirms that OK closed it before the next entry
            // opens a new one.
            s.until("closed", form::isFinishing);
        }
    }

    @Test
    public void useAnswersTheServerCodes() {
        // another member's coupon: E03, no barcode
        com.calvirio.eng.Network.Response.dao.RewardCouponItemDao coupon = new com.calvirio.eng.Network.Response.dao.RewardCouponItemDao();
        coupon.couponCode = "7100100020003001";
        coupon.pinCode = "48213901";
        coupon.conBalanceAmount = "38000";
        // The member changes after the coupon is built. The expected dialog is the otpErrorE02
        // text, and no barcode background is set.
        app.support.AppPreferences.getInstance().setMemberNo("M1002");
        MyVkRewardUse use = s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyVkRewardUse.class).putExtra("coupon", coupon));
        s.untilDialog(Screens.string(StringRes.otpErrorE02));
        assertEquals(null, use.barcodeImage.getBackground());
    }
}
