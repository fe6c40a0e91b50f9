package res;

import com.calvirio.eng.R;

/** View ids under the names the code uses; the values are R's. */
public final class IdRes {
    public static final int input_text = R.id.input_text;
    public static final int confirm_button = R.id.confirm_button;
    public static final int close_button = R.id.close_button;
    public static final int imageView = R.id.imageView;
    public static final int btn1 = R.id.btn_1;
    public static final int btn2 = R.id.btn_2;
    public static final int btn3 = R.id.btn_3;
    public static final int btnVr = R.id.btn_vr;
    public static final int titleText = R.id.title_text;
    public static final int loadingText = R.id.loading_text;
}
