/*
 * Keeps a store's current state in a volatile field swapped through a field updater.
 */
package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Holds the current state of a store, swapped atomically. */
public class StateHolder {

    public static final AtomicReferenceFieldUpdater<StateHolder, Object> VALUE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "value");

    private volatile Object value;

    public StateHolder(Object value) {
        this.value = value;
    }

    /**
     * Compares by identity, not equals; on a mismatch it returns false and leaves the value
     * unchanged.
     */
    public boolean compareAndSet(Object expected, Object update) {
        return VALUE_UPDATER.compareAndSet(this, expected, update);
    }
}
