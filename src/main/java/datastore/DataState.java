package datastore;

/** Data read from the store. */
public class DataState extends StoreState {

    /**
     * Holds only the version it was read at.
     */
    public DataState(int version) {
        super(version);
    }
}
