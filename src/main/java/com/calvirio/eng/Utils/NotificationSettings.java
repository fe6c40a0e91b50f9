package com.calvirio.eng.Utils;

import app.support.AppPreferences;

/** Whether notifications may be posted; {@link #save()} stores it as the push setting. */
public class NotificationSettings {
    private static final NotificationSettings INSTANCE = new NotificationSettings();
    private boolean notificationPermitted = true;

    public static NotificationSettings getInstance() {
        return INSTANCE;
    }

    public void setNotificationPermitted(boolean permitted) {
        notificationPermitted = permitted;
    }

    public void save() {
        AppPreferences.getInstance().setPushEnabled(notificationPermitted);
    }
}
