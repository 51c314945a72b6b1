package datastore;

/** The store is closed. */
public class FinalState extends StoreState {

    /**
     * A closed store still carries a version.
     */
    public FinalState(int version) {
        super(version);
    }
}
