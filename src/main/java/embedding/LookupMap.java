package embedding;

import java.util.HashMap;

/** A table from name to number. */
public class LookupMap extends HashMap<String, Integer> {

    /**
     * The capacity only presizes the table; the map grows past it.
     */
    public LookupMap(int initialCapacity) {
        super(initialCapacity);
    }
}
