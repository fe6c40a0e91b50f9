package support;

import app.support.LocationStateListener;

/**
 * A screen with a location-tracking toggle: the toggle follows the permission LocationTracker
 * reports, so a user who grants or revokes it in the system settings sees it on return.
 */
public interface LocationListener extends LocationStateListener {
    void setMarketingChecked(boolean isChecked);

    @Override
    default void onLocationPermissionChanged(boolean granted) {
        setMarketingChecked(granted);
    }
}
