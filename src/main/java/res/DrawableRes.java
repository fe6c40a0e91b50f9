/*
 * Maps the drawable names the code uses onto R.drawable ids, so code refers to one set of names
 * whatever the resource files are called. Most fields keep the file's own name; a few top-bar and
 * icon fields use camel-case names that differ from it.
 */
package res;

import com.calvirio.eng.R;

/** Drawable ids under the names the code uses; the values are R's. */
public final class DrawableRes {
    /**
     * The name says button, but the value is the back-arrow file topbar_back, so changing it
     * changes the image wherever this field is used.
     */
    public static final int topbarButton = R.drawable.topbar_back;
    public static final int topbarButtonHidden = R.drawable.topbar_hidden;
    public static final int topbarClose = R.drawable.topbar_close;
    public static final int topbarConfirm = R.drawable.topbar_confirm;
    public static final int bg_code_input_focused = R.drawable.bg_code_input_focused;
    public static final int bg_code_input_unfocused = R.drawable.bg_code_input_unfocused;
    public static final int couponPlaceholder = R.drawable.coupon_placeholder;
    public static final int fcm_small_icon = R.drawable.fcm_small_icon;
    public static final int ic_launcher_background = R.drawable.ic_launcher_background;
    public static final int namane_add_card_large_img = R.drawable.namane_add_card_large_img;
    public static final int namane_add_mock_large_img = R.drawable.namane_add_mock_large_img;
    public static final int namane_card_default_img = R.drawable.namane_card_default_img;
    public static final int namane_card_image = R.drawable.namane_card_image;
    public static final int namane_card_placeholder = R.drawable.namane_card_placeholder;
    public static final int page_indicator_1 = R.drawable.page_indicator_1;
    public static final int page_indicator_2 = R.drawable.page_indicator_2;
    public static final int placeholder_coupon_2 = R.drawable.placeholder_coupon_2;
    /**
     * A camel-case name for the file top_bar_manage_icon; both name the same id.
     */
    public static final int topBarManageIcon = R.drawable.top_bar_manage_icon;
    public static final int vk_coupon_default_img = R.drawable.vk_coupon_default_img;
}
