package inject;

/** Provides a value. */
public interface ValueProvider {

    /**
     * Returns Object; nothing here checks the type a caller expects.
     */
    Object get();
}
