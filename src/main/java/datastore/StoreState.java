package datastore;

/** A state of a data store, at a version. */
public abstract class StoreState {

    /**
     * Final, so a state's version never changes once it is made.
     */
    public final int version;

    public StoreState(int version) {
        this.version = version;
    }
}
