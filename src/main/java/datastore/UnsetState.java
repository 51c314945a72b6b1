package datastore;

/** Nothing read from the store yet. */
public final class UnsetState extends StoreState {

    public static final UnsetState INSTANCE = new UnsetState();

    private UnsetState() {
        // The one shared instance, always at version 0.
        super(0);
    }
}
