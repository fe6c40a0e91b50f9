package app.support;

/**
 * Told by LocationTracker whether location permission is granted, each time the app comes back to
 * the foreground (for example after the user changed it in the system settings).
 */
public interface LocationStateListener {
    void onLocationPermissionChanged(boolean granted);
}
