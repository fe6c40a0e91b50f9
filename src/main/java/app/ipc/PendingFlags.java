package app.ipc;

import android.app.PendingIntent;
import android.os.Build;

// PendingIntent mutability flag: FLAG_MUTABLE on API 31 and later, else 0.
public abstract class PendingFlags {
    /**
     * Evaluated once at class load. OR it into the other PendingIntent flags.
     */
    public static final int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? PendingIntent.FLAG_MUTABLE : 0;
}
