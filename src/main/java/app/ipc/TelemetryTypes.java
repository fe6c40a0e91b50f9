/*
 * Declares one telemetry type, CLIENT_TELEMETRY, and a values array that holds it for iteration.
 */
package app.ipc;

import feature.TelemetryType;

public abstract class TelemetryTypes {
    public static final TelemetryType clientTelemetry = new TelemetryType("CLIENT_TELEMETRY", 1L);
    public static final TelemetryType[] values;

    static {
        values = new TelemetryType[] {
                clientTelemetry
        };
    }
}
