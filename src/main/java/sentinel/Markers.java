package sentinel;

/** Marker values. */
public final class Markers {

    /** Stands for a stored null. */
    public static final Object NULL = new Object();

    /**
     * Private, so the class is never instantiated; it only holds markers.
     */
    private Markers() {
    }
}
