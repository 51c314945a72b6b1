package adapter;

import storage.DataStoreSource;

/** Wraps a data store source. */
public class StoreAdapter {

    /**
     * Final, so an adapter keeps one source for its whole life.
     */
    public final DataStoreSource source;

    public StoreAdapter(DataStoreSource source) {
        this.source = source;
    }
}
