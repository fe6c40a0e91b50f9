package res;

import com.calvirio.eng.R;

/** Layout ids under the names the code uses; the values are R's. */
public final class LayoutRes {
    public static final int bottom_sheet_input = R.layout.bottom_sheet_input;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int topBar = R.layout.top_bar;
}
