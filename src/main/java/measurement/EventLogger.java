package measurement;

import android.os.Bundle;

/** Records user properties and events; with no upload server, into the measurement log. */
public class EventLogger {

    private final MeasurementLog log;

    public EventLogger(MeasurementLog log) {
        this.log = log;
    }

    public void setUserProperty(long timestamp, Object value, String origin, String name) {
        // Only a verbose log line; nothing is stored or sent.
        log.verbose.log("Setting user property (" + origin + "): " + name + " = " + value + ", time " + timestamp);
    }

    public void logEvent(long timestamp, Bundle parameters, String origin, String name) {
        // The parameters appear through Bundle's toString.
        log.verbose.log("Logging event (" + origin + "): " + name + ", " + parameters + ", time " + timestamp);
    }
}
