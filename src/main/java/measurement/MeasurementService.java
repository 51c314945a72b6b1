package measurement;

import android.content.Context;
import android.os.SystemClock;
import time.Clock;

/**
 * Owns the parts of measurement. Its settings live in the SharedPreferences file PREFERENCES;
 * measurement is on unless "measurement_enabled" there is false.
 */
public class MeasurementService {

    public static final String PREFERENCES = "app.platform.measurement";

    /**
     * Public and not final; checkPrefs and checkLog catch a null part.
     */
    public MeasurementPrefs prefs;
    public Clock clock;
    public MeasurementLog log;
    public EventLogger eventLogger;
    /**
     * Final, so getActivityTracker always returns the same tracker.
     */
    private final ActivityTracker activityTracker = new ActivityTracker();

    public MeasurementService(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        prefs = new MeasurementPrefs(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        clock = new Clock();
        log = new MeasurementLog("Measurement");
        eventLogger = new EventLogger(log);
    }

    public static void checkPrefs(MeasurementPrefs prefs) {
        checkComponent(prefs);
    }

    public static void checkLog(MeasurementLog log) {
        checkComponent(log);
    }

    /** Throws IllegalStateException for a part that was not created. */
    public static void checkComponent(Object component) {
        // Only null fails; any non-null object passes.
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public boolean isEnabled() {
        // Defaults to true, so a missing key leaves measurement on.
        return prefs.preferences.getBoolean("measurement_enabled", true);
    }

    /** Tracks the time the user is engaged since the last reset. */
    public static class ActivityTracker {

        /**
         * elapsedRealtime counts from boot, sleep included, and wall-clock changes do not move it.
         */
        public long engagementStart = SystemClock.elapsedRealtime();

        public void reset() {
            engagementStart = SystemClock.elapsedRealtime();
        }
    }
}
