package fragment;

import android.content.Intent;

/** A fragment; subclasses take the activity results that they asked for. */
public abstract class FragmentItem {

    /**
     * Receives the request code, so one fragment can tell its own launches apart.
     */
    public abstract void deliverResult(int requestCode, int resultCode, Intent data);
}
