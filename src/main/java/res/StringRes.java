package res;

import com.calvirio.eng.R;

/** String resource ids under the names the code uses; the values are R's. */
public final class StringRes {
    public static final int language_code = R.string.language_code;
    public static final int ok = R.string.ok;
    public static final int empty_input_message = R.string.empty_input_message;
    public static final int low_speed_help_message = R.string.low_speed_help_message;
    public static final int send_email = R.string.send_email;
    public static final int downloadComplete = R.string.download_complete;
}
