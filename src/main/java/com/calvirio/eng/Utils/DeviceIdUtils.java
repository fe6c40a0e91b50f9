package com.calvirio.eng.Utils;

import android.content.Context;

import java.util.UUID;

import app.support.InstallationId;

/** Identifiers sent with requests: the install's device id and this app run's session id. */
public class DeviceIdUtils {
    private static String sessionId;

    /** Stays the same for this install (see InstallationId). */
    public static String getDeviceId(Context context) {
        return InstallationId.getInstallationId(context.getApplicationContext());
    }

    /** New for each run of the app process, the same for all requests within it. */
    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
