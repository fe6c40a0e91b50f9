package feature;

/** A named, versioned feature that a client reports. */
public class TelemetryType {
    public final String name;
    public final long version;

    public TelemetryType(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
