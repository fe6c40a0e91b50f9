/*
 * Holds the fixed sites that GeofenceManager.registerSites registers, each keyed by its id written
 * as decimal text.
 */
package geofence;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class GeofenceSites {

    /**
     * The map is declared as a HashMap, but its LinkedHashMap instance keeps insertion order, so
     * registration and removal go through the sites in the order listed below.
     */
    public static final HashMap<String, GeofenceSite> geofenceSites = new LinkedHashMap<>();

    static {
        // There are nine sites. Each key matches its id, and each radius is 1600 meters.
        geofenceSites.put("82951", new GeofenceSite(82951, 37.4487432, 126.4489893, 1600.0f));
        geofenceSites.put("82959", new GeofenceSite(82959, 37.467327, 126.434871, 1600.0f));
        geofenceSites.put("82952", new GeofenceSite(82952, 37.5587996, 126.8020209, 1600.0f));
        geofenceSites.put("82953", new GeofenceSite(82953, 33.5076672, 126.4917648, 1600.0f));
        geofenceSites.put("82954", new GeofenceSite(82954, 35.1695044, 128.9461961, 1600.0f));
        geofenceSites.put("82955", new GeofenceSite(82955, 36.7220825, 127.494062, 1600.0f));
        geofenceSites.put("82956", new GeofenceSite(82956, 35.8994914, 128.6361979, 1600.0f));
        geofenceSites.put("82957", new GeofenceSite(82957, 38.0588162, 128.6607696, 1600.0f));
        geofenceSites.put("82958", new GeofenceSite(82958, 34.9935849, 126.3864658, 1600.0f));
    }
}
