package res;

import com.calvirio.eng.R;

/** View ids under the names the code uses; the values are R's. */
public final class IdRes {
    public static final int input_text = R.id.input_text;
    public static final int confirm_button = R.id.confirm_button;
    public static final int close_button = R.id.close_button;
    public static final int imageView = R.id.imageView;
}
