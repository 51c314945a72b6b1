package app.platform;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.concurrent.locks.ReentrantLock;

/** The sign-in data of the app, in one SharedPreferences file, with one instance per process. */
public class SignInStorage {

    public static final String PREFERENCES = "app.platform.signin";

    /**
     * Set once, lazily, inside the synchronized getInstance; nothing here resets it.
     */
    private static SignInStorage instance;

    public final ReentrantLock lock = new ReentrantLock();
    public SharedPreferences prefs;
    private final Context context;

    private SignInStorage(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized SignInStorage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity; the first
            // caller's context wins.
            instance = new SignInStorage(context.getApplicationContext());
        }
        return instance;
    }

    /** Re-reads the file, so values written to it by another process show. */
    @SuppressWarnings("deprecation")
    public void refresh() {
        // prefs is replaced here and read in getValue, so both go through the same lock.
        lock.lock();
        try {
            prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_MULTI_PROCESS);
        } finally {
            lock.unlock();
        }
    }

    public String getValue(String key) {
        lock.lock();
        try {
            // Null when the key is unset.
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }

    /** One key for a value of one account. */
    public static String prefixedKey(String prefix, String account) {
        // Example: prefix "p" and account "a" give the key "p:a".
        return prefix + ":" + account;
    }
}
