package compat;

import android.view.WindowInsets;

/** Holds a window's insets; in impl.isVisible, type 8 is the IME. */
public class WindowInsetsState {

    public final WindowInsets impl;

    public WindowInsetsState(WindowInsets impl) {
        this.impl = impl;
    }
}
