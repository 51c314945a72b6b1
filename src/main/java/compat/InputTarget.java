package compat;

/**
 * Who receives text input: type 1 none, 2 a framework client, 3 a platform view on a virtual
 * display, 4 a platform view on the physical display; id is the client or view id.
 */
public class InputTarget {

    /**
     * One of 1 to 4 as listed above; nothing here checks the range.
     */
    public final int type;
    public final int id;

    public InputTarget(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
