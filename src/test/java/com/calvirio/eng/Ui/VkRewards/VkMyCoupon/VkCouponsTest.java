/*
 * Tests run the VK coupon flows through Screens for member M1001 against the StubServer. Each test
 * gets its own server, which @After stops. Every expected title, count and code is the data the
 * tests expect the server to hold: one registered hanbok coupon, two new coupons, VK303 ready to
 * register, VK301 already registered, VK999 unknown, and 4821 as the shop code.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.VkRewards.Screens;
import com.calvirio.eng.Ui.VkRewards.VkRewardMain;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VK coupons: the MY and NEW tabs, adding one by QR scan, registering, using it with the shop's code. */
@RunWith(RobolectricTestRunner.class)
public class VkCouponsTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts its own server and
     * sets the member again.
     */
    private final Screens s = new Screens("M1001");

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void scanRegisterAndUseFromTheHub() {
        s.open(VkRewardMain.class);
        // The coupon count reading "1" marks the hub as loaded.
        s.until("hub", () -> "1".equals(s.text(R.id.txtVkCouponCnt)));
        assertEquals("10% off hanbok rental", s.text(R.id.txtVkCouponTitle));
        s.click(R.id.layoutMyVkCoupon);
        s.untilTop(VkMyCouponMain.class);
        // "NEW COUPON 2" appearing shows that both lists have loaded.
        s.until("lists", () -> "NEW COUPON 2".equals(s.text(R.id.txt_coupon_new)));
        assertEquals("MY COUPON 1", s.text(R.id.txt_coupon_my));
        // Switches the list to the NEW tab before its rows are counted.
        s.click(R.id.txt_coupon_new);
        assertEquals(2, s.rows(R.id.vk_coupon_list));
        assertTrue(((TextView) s.row(R.id.vk_coupon_list, 1).findViewById(R.id.coupon_point)).getText().toString().endsWith(" 500p"));
        // Row views are reached through row() and clicked directly, so a separate step() is needed
        // to open the detail screen they start.
        s.row(R.id.vk_coupon_list, 0).findViewById(R.id.couponRoot).performClick();
        s.step();
        s.untilTop(VKCouponDetail.class);
        assertEquals("One americano free with any cake at the N Seoul Tower cafe.", s.text(R.id.coupon_name));
        // Finishing the screen directly leaves it to untilTop's steps to pop it and bring the main
        // list back.
        s.top().finish();
        s.untilTop(VkMyCouponMain.class);

        // the QR scanner hands the coupon number back as it would on a device
        s.click(R.id.txtAdd);
        Activity pop = s.untilTop(AddCouponPopActivity.class);
        s.click(R.id.acc_scan_button);
        // The scan intent has no app component, so step() put it in outside instead of opening it.
        Intent scan = s.outside.remove(0);
        assertEquals(Intents.Scan.ACTION, scan.getAction());
        // Acts as the scanner returning RESULT_OK with the coupon number VK303 in its result
        // extra; the popup fills its input from that.
        shadowOf(pop).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "VK303"));
        assertEquals("VK303", s.text(R.id.acc_coupon_number_input));
        s.click(R.id.acc_register_button);
        s.untilTop(RegCouponActivity.class);
        s.until("preview", () -> "Busan yacht 5,000 won off".equals(s.text(R.id.coupon_title)));
        s.click(R.id.car_use_button);
        s.untilTop(VkMyCouponMain.class);
        // After registration the MY count goes from 1 to 2.
        s.until("registered", () -> "MY COUPON 2".equals(s.text(R.id.txt_coupon_my)));

        // the hanbok coupon used with the shop's code 4821
        s.click(R.id.txt_coupon_my);
        // On the MY tab the clickable view is R.id.root, not the couponRoot used on the NEW tab.
        // Row 0 is the hanbok coupon.
        s.row(R.id.vk_coupon_list, 0).findViewById(R.id.root).performClick();
        s.step();
        s.untilTop(VKCouponDetail.class);
        assertEquals("10% off a 2-hour hanbok rental near Gyeongbokgung.", s.text(R.id.coupon_name));
        s.click(R.id.acd_use_button);
        s.untilTop(VKCouponUse.class);
        // Puts one digit in each of the four code boxes.
        typeCode("4821");
        s.click(R.id.cu_use_button);
        // Waits for the dialog with exactly this message; its positive button returns to the list.
        s.untilDialog("정상처리 되었습니다.");
        s.answer(DialogInterface.BUTTON_POSITIVE);
        s.untilTop(VkMyCouponMain.class);
        // Using the coupon brings the MY count back from 2 to 1.
        s.until("used", () -> "MY COUPON 1".equals(s.text(R.id.txt_coupon_my)));
    }

    @Test
    public void eachMistakeGetsItsAnswer() {
        // no number typed
        s.open(AddCouponPopActivity.class);
        s.click(R.id.acc_register_button);
        // An empty input is refused with a toast and starts no screen.
        assertEquals("need coupon number", Screens.toast());

        // a number already registered, and one that does not exist
        s.open(new Intent(RuntimeEnvironment.getApplication(), RegCouponActivity.class).putExtra("cNumber", "VK301"));
        s.until("preview", () -> "10% off hanbok rental".equals(s.text(R.id.coupon_title)));
        s.click(R.id.car_use_button);
        // VK301 previews normally, but registering it returns the already-registered message.
        s.untilDialog(Screens.string(R.string.msg_coupon_already_registered));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        // For VK999 the dialog appears without any tap, straight from the preview load. Confirming
        // it finishes the screen.
        Activity unknown = s.open(new Intent(RuntimeEnvironment.getApplication(), RegCouponActivity.class).putExtra("cNumber", "VK999"));
        s.untilDialog(Screens.string(R.string.msg_coupon_invalid));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(unknown.isFinishing());

        // using the registered coupon: a short code sends nothing, a wrong one is refused and cleared
        Intent use = new Intent(RuntimeEnvironment.getApplication(), VKCouponUse.class)
                .putExtra("vkCouponId", "301").putExtra("vkCouponCodeId", "CC301").putExtra("vkCouponCodeType", "1")
                .putExtra("ktoCouponType", "PARTNER").putExtra("vkCouponInputYn", "Y").putExtra("vkCouponNumber", "VK301");
        // Opens the use screen directly with the extras it reads for coupon VK301.
        s.open(use);
        typeCode("482");
        s.click(R.id.cu_use_button);
        // Checked right after the click's step: no dialog appeared.
        assertNull(Screens.dialog());
        typeCode("1111");
        s.click(R.id.cu_use_button);
        s.untilDialog(Screens.string(R.string.msg_auth_incorrect));
        s.answer(DialogInterface.BUTTON_POSITIVE);
        // Concatenating the first and fourth boxes gives "" only if both were cleared.
        assertEquals("", s.text(R.id.et_code_1) + s.text(R.id.et_code_4));
        typeCode("4821");
        s.click(R.id.cu_use_button);
        s.untilDialog("정상처리 되었습니다.");
        s.answer(DialogInterface.BUTTON_POSITIVE);

        // used once: the same coupon is no longer valid
        s.open(use);
        // The same intent reopens the screen for a coupon that has already been used.
        typeCode("4821");
        s.click(R.id.cu_use_button);
        s.untilDialog(Screens.string(R.string.msg_coupon_invalid));
    }

    @Test
    public void unreachableServerOffersCloseOrRetry() {
        // The server is down before the screen opens, so its first preview request fails.
        s.serverDown();
        Activity reg = s.open(new Intent(RuntimeEnvironment.getApplication(), RegCouponActivity.class).putExtra("cNumber", "VK303"));
        String down = Screens.string(R.string.msg_network_disconnected);
        s.untilDialog(down);
        // The positive button is labelled close; the negative one retries.
        assertEquals(Screens.string(R.string.action_close), Screens.dialogButton(DialogInterface.BUTTON_POSITIVE));
        // The server comes back on the same port before the retry, so the retried request
        // succeeds.
        s.serverUp();
        s.answer(DialogInterface.BUTTON_NEGATIVE); // retry
        s.until("preview", () -> "Busan yacht 5,000 won off".equals(s.text(R.id.coupon_title)));
        s.serverDown();
        // With the server down again, the registration request fails with the same message.
        s.click(R.id.car_use_button);
        s.untilDialog(down);
        s.answer(DialogInterface.BUTTON_POSITIVE); // close
        assertTrue(reg.isFinishing());
    }

    private void typeCode(String code) {
        int[] inputs = {R.id.et_code_1, R.id.et_code_2, R.id.et_code_3, R.id.et_code_4};
        for (int i = 0; i < inputs.length; i++) {
            // Boxes past the end of the code are cleared, so "482" leaves et_code_4 empty.
            // Characters beyond the fourth are ignored.
            s.type(inputs[i], i < code.length() ? code.substring(i, i + 1) : "");
        }
    }
}
