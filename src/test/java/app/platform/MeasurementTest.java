/*
 * Robolectric tests of session handling over MeasurementPrefs, plus consent encoding and the
 * service's null checks. Session calls go through onWorker because they refuse the main thread,
 * and logged() shows which events and user properties were written.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import config.ServiceConfig;
import java.time.Duration;
import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.MeasurementPrefs;
import measurement.MeasurementService;
import measurement.SessionComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    private static final long T = 1700000123456L;

    private final MeasurementService service = new MeasurementService(RuntimeEnvironment.getApplication());
    private final MeasurementPrefs prefs = service.prefs;
    private final PlatformDispatcher sessions = new PlatformDispatcher(0, new SessionComponent(service));

    /**
     * Runs the task on a fresh single-thread executor and waits; get() rethrows a task failure
     * wrapped in ExecutionException, and the executor is shut down either way.
     */
    private static void onWorker(Runnable task) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            worker.submit(task).get();
        } finally {
            worker.shutdown();
        }
    }

    /**
     * Joins the Measurement tag's messages with newlines, then clears the log, so each call sees
     * only what was logged since the previous one.
     */
    private static String logged() {
        String text = ShadowLog.getLogsForTag("Measurement").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
        ShadowLog.clear();
        return text;
    }

    @Test
    public void startSessionRecordsTheSessionWhenEnabled() throws Exception {
        onWorker(() -> sessions.startSession(T));
        assertEquals(T, prefs.lastActiveTime.get());
        // The session id is the start time in whole seconds: 1700000123456 / 1000 = 1700000123.
        assertEquals(1700000123L, prefs.sessionId.get());
        assertFalse(prefs.newSessionFlag.get());
        String log = logged();
        assertTrue(log.contains("Setting user property (auto): _sid = 1700000123"));
        assertTrue(log.contains("Logging event (auto): _s, Bundle[{_sid=1700000123}]"));
        // _ssr appears only once storedValue holds a value, as the next start shows.
        assertFalse(log.contains("_ssr"));

        prefs.storedValue.set("referrer");
        onWorker(() -> sessions.startSession(T + 5000));
        assertTrue(logged().contains("Logging event (auto): _ssr, Bundle[{_ffr=referrer}]"));

        // With measurement disabled, a start changes nothing: the last active time stays at T +
        // 5000, the flag stays set, and nothing is logged.
        prefs.preferences.edit().putBoolean("measurement_enabled", false).apply();
        prefs.newSessionFlag.set(true);
        onWorker(() -> sessions.startSession(T + 9000));
        assertEquals(T + 5000, prefs.lastActiveTime.get());
        assertTrue(prefs.newSessionFlag.get());
        assertEquals("", logged());
    }

    @Test
    public void maybeStartSessionStartsOnlyAfterTheTimeout() throws Exception {
        assertThrows(IllegalStateException.class, () -> sessions.maybeStartSession(T));
        onWorker(() -> sessions.maybeStartSession(T));
        assertEquals(1700000123L, prefs.sessionId.get());

        // Saves engagementStart and moves the clock on, so a reset by a new session would give a
        // different value.
        long reset = service.getActivityTracker().engagementStart;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Exactly SESSION_TIMEOUT after the last activity does not yet count as past it, so only
        // the last active time moves.
        onWorker(() -> sessions.maybeStartSession(T + MeasurementPrefs.SESSION_TIMEOUT));
        assertEquals(T + MeasurementPrefs.SESSION_TIMEOUT, prefs.lastActiveTime.get());
        assertEquals(1700000123L, prefs.sessionId.get());
        assertEquals(reset, service.getActivityTracker().engagementStart);

        // later is one millisecond more than SESSION_TIMEOUT past the last active time, T +
        // SESSION_TIMEOUT, so a new session starts with id later / 1000.
        long later = T + 2 * MeasurementPrefs.SESSION_TIMEOUT + 1;
        onWorker(() -> sessions.maybeStartSession(later));
        assertEquals(later / 1000, prefs.sessionId.get());
        assertNotEquals(reset, service.getActivityTracker().engagementStart);
    }

    @Test
    public void checkForegroundStartsASessionAfterTheTimeout() throws Exception {
        // The first check starts a session at the current time; a second check right after logs no
        // detection.
        onWorker(sessions::checkForeground);
        assertTrue(logged().contains("Detected application was in foreground"));
        assertTrue(System.currentTimeMillis() - prefs.lastActiveTime.get() < 60000);
        onWorker(sessions::checkForeground);
        assertFalse(logged().contains("Detected"));
    }

    @Test
    public void checksRefuseMissingParts() {
        assertThrows(IllegalStateException.class, () -> MeasurementService.checkPrefs(null));
        assertThrows(IllegalStateException.class, () -> MeasurementService.checkLog(null));
        assertThrows(IllegalStateException.class, () -> new SessionComponent(null).checkInitialized());
    }

    @Test
    public void isDebugLoggableFollowsTheLogTag() {
        // isDebugLoggable is false by default and turns true once the Measurement tag is set
        // loggable at DEBUG.
        PlatformDispatcher logging = new PlatformDispatcher(new ServiceConfig(), service);
        assertFalse(logging.isDebugLoggable());
        ShadowLog.setLoggable("Measurement", Log.DEBUG);
        assertTrue(logging.isDebugLoggable());
    }

    @Test
    public void consentIsCopiedMappedAndEncoded() {
        EnumMap<ConsentType, ConsentSource> initial = new EnumMap<>(ConsentType.class);
        initial.put(ConsentType.ANALYTICS_STORAGE, ConsentSource.MANIFEST);
        PlatformDispatcher consent = new PlatformDispatcher(initial);
        // Changes the caller's map after construction; the test still expects "10100", so the
        // change must not reach the dispatcher.
        initial.put(ConsentType.AD_STORAGE, ConsentSource.TCF);
        assertEquals("10100", consent.toString());

        // Each raw code, read back at character 3 of the encoding, maps to a source: -30 to TCF,
        // -20 and 0 to API, -10 to MANIFEST, 30 to INITIALIZATION and 5 to UNSET.
        int[] codes = {-30, -20, 0, -10, 30, 5};
        String expected = "" + ConsentSource.TCF.code + ConsentSource.API.code + ConsentSource.API.code
                + ConsentSource.MANIFEST.code + ConsentSource.INITIALIZATION.code + ConsentSource.UNSET.code;
        StringBuilder mapped = new StringBuilder();
        for (int code : codes) {
            consent.setConsentFromCode(ConsentType.AD_USER_DATA, code);
            mapped.append(consent.toString().charAt(3));
        }
        assertEquals(expected, mapped.toString());

        consent.setConsentState(ConsentType.AD_PERSONALIZATION, ConsentSource.API);
        // API shows as '2' at character 4, the position AD_PERSONALIZATION changes.
        assertEquals('2', consent.toString().charAt(4));
        assertEquals("<x>", new PlatformDispatcher(9, "x").toString());
    }
}
