package com.calvirio.eng.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvirio.eng.VisitKoreaApplication;

/**
 * Short toasts from places that hold no screen (workers, callbacks); shown on the main thread with
 * the application context. Nothing is shown before the application has started.
 */
public class Toaster {

    public static void show(String message) {
        Context context = VisitKoreaApplication.getAppContext();
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}
