/*
 * Holds the Context given at construction and returns that same one from get.
 */
package provision;

import android.content.Context;

/** Hands out a Context. */
public class ContextSource {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    public Context get() {
        return context;
    }
}
