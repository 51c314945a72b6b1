package datastore;

/** Reading the store failed. */
public class ReadErrorState extends StoreState {

    /**
     * Holds only the version; no cause of the failure is kept here.
     */
    public ReadErrorState(int version) {
        super(version);
    }
}
