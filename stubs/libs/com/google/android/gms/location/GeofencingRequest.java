/*
 * Stand-in for Play services location's GeofencingRequest (see LocationServices): the geofences to
 * add and which transitions to report at once for a device already inside them.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    /**
     * Only this package reads these fields in this stub, while the library's GeofencingRequest
     * also offers them to apps through getGeofences() and getInitialTrigger().
     */
    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(geofences);
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        private int initialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_DWELL;

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) throw new NullPointerException("geofence can't be null.");
            if (!(geofence instanceof CircularGeofence)) throw new IllegalArgumentException("Geofence must be created using Geofence.Builder.");
            geofences.add(geofence);
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            if (geofences != null) {
                for (Geofence geofence : geofences) addGeofence(geofence);
            }
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) throw new IllegalArgumentException("No geofence has been added to this request.");
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
