package geofence;

/**
 * One circular geofence: the site's numeric id, its centre and radius in metres. The id is also
 * the site's code, which a check-in notification hands on (extra "CODE", an int).
 */
public class GeofenceSite {

    public final int id;
    public final int code;
    public final double latitude;
    public final double longitude;
    public final float radius;

    public GeofenceSite(int id, double latitude, double longitude, float radius) {
        this.id = id;
        this.code = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
