package compat;

import android.view.View;
import android.view.WindowInsets;
import java.lang.reflect.Field;

/** Reads a view's root window insets. */
public final class RootInsets {

    private RootInsets() {
    }

    /** The insets of the view's root window, null when unknown or the view is not attached. */
    public static WindowInsetsState of(View view) {
        Field attachInfo = ViewFields.attachInfoField;
        try {
            // A null mAttachInfo on the root means the view is not attached, so no insets are
            // read.
            if (attachInfo == null || attachInfo.get(view.getRootView()) == null) {
                return null;
            }
        } catch (IllegalAccessException exception) {
            // A denied read counts the same as an unknown state.
            return null;
        }
        // getRootWindowInsets may itself return null, which also gives null.
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsState(insets);
    }
}
