/*
 * Maps the layout names the code uses onto R.layout ids, mostly one to one under the file's own
 * name. topBar, aboutVisitKoreaApp and the activityMyVkReward fields are camel-case names for
 * snake_case files, and activity_add_coupon points at a file of another name.
 */
package res;

import com.calvirio.eng.R;

/** Layout ids under the names the code uses; the values are R's. */
public final class LayoutRes {
    public static final int bottom_sheet_input = R.layout.bottom_sheet_input;
    public static final int loading_dialog = R.layout.loading_dialog;
    /**
     * Camel-case name for top_bar; like the next four fields, it holds the same id as the
     * snake_case file, so either spelling inflates the same layout.
     */
    public static final int topBar = R.layout.top_bar;
    public static final int aboutVisitKoreaApp = R.layout.about_visit_korea_app;
    public static final int activityMyVkRewardMain = R.layout.activity_my_vk_reward_main;
    public static final int activityMyVkRewardManager = R.layout.activity_my_vk_reward_manager;
    public static final int activityMyVkRewardUse = R.layout.activity_my_vk_reward_use;
    /**
     * The coupon-number popup (AddCouponPopActivity). R.layout.activity_add_coupon is the code and
     * PIN form of the other coupon screens (AddCouponActivity), so the popup has a layout of its own.
     */
    public static final int activity_add_coupon = R.layout.activity_add_coupon_pop;
    public static final int activity_banner_detail = R.layout.activity_banner_detail;
    public static final int activity_coupon_register = R.layout.activity_coupon_register;
    public static final int activity_coupon_use = R.layout.activity_coupon_use;
    public static final int activity_namane_web = R.layout.activity_namane_web;
    public static final int activity_popup_web = R.layout.activity_popup_web;
    public static final int activity_reward_add_coupon = R.layout.activity_reward_add_coupon;
    public static final int activity_reward_history = R.layout.activity_reward_history;
    /**
     * activity_reward_history and activity_reward_history2 are two separate layout files, not two
     * names for one, so swapping them inflates a different view tree.
     */
    public static final int activity_reward_history2 = R.layout.activity_reward_history2;
    public static final int activity_setting = R.layout.activity_setting;
    public static final int activity_vk_coupon_detail = R.layout.activity_vk_coupon_detail;
    public static final int activity_vk_coupon_use = R.layout.activity_vk_coupon_use;
    public static final int activity_vk_reward_main = R.layout.activity_vk_reward_main;
    public static final int dot_icon_layout = R.layout.dot_icon_layout;
    public static final int fragment_namane_cardmanager = R.layout.fragment_namane_cardmanager;
    public static final int namane_add_card = R.layout.namane_add_card;
    public static final int namane_agree = R.layout.namane_agree;
    public static final int namane_history = R.layout.namane_history;
    /**
     * namane_history and namane_history2 are likewise two distinct files.
     */
    public static final int namane_history2 = R.layout.namane_history2;
}
