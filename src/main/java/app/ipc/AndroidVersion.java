/*
 * Reports whether the device runs API 33 (Tiramisu) or newer.
 */
package app.ipc;

import android.os.Build;

public abstract class AndroidVersion {
    public static boolean isApi33OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
