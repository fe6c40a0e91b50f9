package com.calvirio.eng.Utils;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

/** Whether one of the app's screens is on screen (started), from the process lifecycle. */
public class ForegroundState {
    private static final ForegroundState INSTANCE = new ForegroundState();

    public static ForegroundState getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public boolean isForeground(Context context) {
        return isForeground();
    }
}
