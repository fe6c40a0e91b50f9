/*
 * Registers broadcast receivers, adding the export flag that newer platforms require.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public abstract class ReceiverCompat extends ContextCompat {
    // Passes RECEIVER_EXPORTED on API 33 and later.
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (AndroidVersion.isApi33OrLater()) {
            return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        // Before API 33 the receiver is registered through the plain overload, without any export
        // flag.
        return context.registerReceiver(receiver, filter);
    }
}
