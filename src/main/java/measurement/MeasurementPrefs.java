package measurement;

import android.content.SharedPreferences;

/** The measurement values kept in SharedPreferences. */
public class MeasurementPrefs {

    /** A session times out after 30 minutes without activity. */
    public static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    public final SharedPreferences preferences;
    public final BooleanValue newSessionFlag;
    public final LongValue lastActiveTime;
    public final LongValue sessionId;
    public final StringValue storedValue;

    public MeasurementPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
        // Stored under fixed key names; renaming one loses the value already stored.
        newSessionFlag = new BooleanValue("new_session");
        lastActiveTime = new LongValue("last_active_time");
        sessionId = new LongValue("session_id");
        storedValue = new StringValue("stored_value");
    }

    /** Whether more than the session timeout has passed since the last activity. */
    public boolean isSessionTimedOut(long timestamp) {
        // Times are milliseconds. Example: last active at 0 and now 1,800,001 is timed out;
        // exactly 1,800,000 is not. With nothing stored the last time is 0.
        return timestamp - lastActiveTime.get() > SESSION_TIMEOUT;
    }

    /** A boolean under one key, false when unset. */
    public class BooleanValue {

        private final String key;

        BooleanValue(String key) {
            this.key = key;
        }

        public boolean get() {
            return preferences.getBoolean(key, false);
        }

        public void set(boolean value) {
            // apply writes to disk in the background; get sees the new value at once.
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /** A long under one key, 0 when unset. */
    public class LongValue {

        private final String key;

        LongValue(String key) {
            this.key = key;
        }

        public long get() {
            // 0 when unset, which isSessionTimedOut takes as last active at time 0.
            return preferences.getLong(key, 0L);
        }

        public void set(long value) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /** A string under one key, null when unset. */
    public class StringValue {

        private final String key;

        StringValue(String key) {
            this.key = key;
        }

        public String get() {
            return preferences.getString(key, null);
        }

        public void set(String value) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
