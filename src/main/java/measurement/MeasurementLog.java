/*
 * Logs at the verbose level under the tag fixed at construction; Verbose is an inner class, so it
 * reads that tag.
 */
package measurement;

import android.util.Log;

/** Writes to android.util.Log under one tag. */
public class MeasurementLog {

    private final String tag;
    public final Verbose verbose = new Verbose();

    public MeasurementLog(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** Writes at the verbose level. */
    public class Verbose {

        public void log(String message) {
            Log.v(tag, message);
        }

        /**
         * For example, value 42 and message "Count" log "Count: 42".
         */
        public void logValue(long value, String message) {
            Log.v(tag, message + ": " + value);
        }
    }
}
