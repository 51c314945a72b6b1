package bridge;

/** The process-wide factory slot, and the lock that guards the context set up with it. */
public final class ContextRegistry {

    /**
     * A plain mutable static; the class doc ties the context set up with it to LOCK.
     */
    public static DefaultFactory factory;
    public static final Object LOCK = new Object();

    /**
     * Private: the class only holds static state.
     */
    private ContextRegistry() {
    }
}
