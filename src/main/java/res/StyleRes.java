package res;

import com.calvirio.eng.R;

/** Style ids under the names the code uses; the values are R's. */
public final class StyleRes {
    public static final int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
}
