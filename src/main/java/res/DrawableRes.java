package res;

import com.calvirio.eng.R;

/** Drawable ids under the names the code uses; the values are R's. */
public final class DrawableRes {
    public static final int topbarButton = R.drawable.topbar_back;
    public static final int topbarButtonHidden = R.drawable.topbar_hidden;
    public static final int topbarClose = R.drawable.topbar_close;
    public static final int topbarConfirm = R.drawable.topbar_confirm;
}
