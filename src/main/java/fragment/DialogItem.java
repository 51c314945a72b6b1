package fragment;

/** A dialog fragment; viewRequired while it must still have a view. */
public class DialogItem {

    /**
     * A plain field, false until set.
     */
    public boolean viewRequired;
}
