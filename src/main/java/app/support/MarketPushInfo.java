/*
 * Holds an immutable time and position; all three values are fixed by the constructor and only
 * read back through the getters.
 */
package app.support;

/** When and where the last location-based push was reported. */
public class MarketPushInfo {
    private final long date;
    private final double latitude;
    private final double longitude;

    public MarketPushInfo(long date, double latitude, double longitude) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getDate() {
        return date;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
