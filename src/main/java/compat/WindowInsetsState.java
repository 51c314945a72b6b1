/*
 * Wraps platform WindowInsets; RootInsets builds one only from non-null insets.
 */
package compat;

import android.view.WindowInsets;

/** Holds a window's insets. */
public class WindowInsetsState {

    public final WindowInsets impl;

    public WindowInsetsState(WindowInsets impl) {
        this.impl = impl;
    }
}
