package measurement;

import android.os.Looper;

/** The session part of a measurement service; its methods run on a worker thread. */
public class SessionComponent {

    public final MeasurementService service;

    public SessionComponent(MeasurementService service) {
        this.service = service;
    }

    /** Throws IllegalStateException when called on the main thread. */
    public void checkOnWorkerThread() {
        // myLooper() is null on a thread without a looper, so only the main thread fails here;
        // plain executor threads pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /** Throws IllegalStateException when the component has no service. */
    public void checkInitialized() {
        if (service == null) {
            throw new IllegalStateException("Session component not initialized");
        }
    }
}
