package com.calvirio.eng.Ui.VkRewards;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.VkRewards.Banner.BannerDetail;
import com.calvirio.eng.Ui.VkRewards.Banner.BannerUse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rewards hub's sections for a member with a gift coupon, a Namane card and a VK coupon; a banner's coupon. */
@RunWith(RobolectricTestRunner.class)
public class VkRewardMainTest {
    private Screens s = new Screens("M1001");

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void hubShowsEverySectionAndABannersCoupon() {
        VkRewardMain hub = s.open(VkRewardMain.class);
        s.until("sections", () -> hub.rewardState == 2 && "1".equals(s.text(R.id.txtVkCouponCnt)));
        // two advertised coupons, the first dot lit
        assertEquals(2, hub.dotContainer.getChildCount());
        assertEquals(2, hub.viewPager.getAdapter().getCount());
        // the usable gift coupon, the Namane card, the registered VK coupon
        assertEquals("1", s.text(R.id.vkRewardsTitleCnt));
        assertEquals("Travel Gift 50,000", s.text(R.id.txtRewardCouponName));
        assertEquals("38000", s.text(R.id.txtRewardCouponBalance));
        assertEquals("Namane Card Blue", s.text(R.id.namaneCardName));
        assertEquals("48000", s.text(R.id.namaneCardPrice));
        assertEquals("10% off hanbok rental", s.text(R.id.txtVkCouponTitle));
        assertEquals(View.GONE, hub.findViewById(R.id.txtNoCoupon).getVisibility());

        // the first banner's coupon and what it gives
        hub.viewPager.getChildAt(0).findViewById(R.id.bannerRoot).performClick();
        s.step();
        s.untilTop(BannerDetail.class);
        assertEquals("10% off a 2-hour hanbok rental near Gyeongbokgung.", s.text(R.id.textCouponName));
        String period = s.text(R.id.textDate);
        s.click(R.id.btnUseCoupon);
        s.untilTop(BannerUse.class);
        assertEquals("10% off hanbok rental", s.text(R.id.textTitle));
        assertEquals(Screens.string(R.string.msg_qi300) + period, s.text(R.id.textCouponDate));
        s.click(R.id.imgClose);
        s.untilTop(BannerDetail.class);
        s.top().finish();

        // the top bar's right button opens the settings
        s.untilTop(VkRewardMain.class);
        hub.topBar.getBtn2().performClick();
        s.step();
        s.untilTop(com.calvirio.eng.Ui.Setting.Setting.class);
    }

    @Test
    public void membershipCheckFailureOffersRetryOrExit() {
        s.stop();
        s = new Screens(""); // signed out: the server refuses the Namane check
        VkRewardMain hub = s.open(VkRewardMain.class);
        String refused = Screens.string(R.string.register_fail_desc);
        s.untilDialog(refused);
        assertEquals(Screens.string(R.string.exit_app), Screens.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE));
        s.answer(android.content.DialogInterface.BUTTON_NEGATIVE); // "Yes": asked again
        s.untilDialog(refused);
        s.answer(android.content.DialogInterface.BUTTON_POSITIVE); // "Exit"
        assertEquals(true, hub.isFinishing());
    }
}
