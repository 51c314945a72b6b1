package storage;

/** Where a data store reads and writes its data. */
public interface DataStoreSource {
}
