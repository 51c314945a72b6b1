// Stand-in for the engine's text-input plugin: its state as plain fields, as far as bridge.Binding and
// the text-input channel use it.
package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;
import compat.InputTarget;
import input.InputConfig;

/** The text-input plugin of one view. */
public class l_2 {

    public final View a;
    public final InputMethodManager b;
    public final AutofillManager c;
    public InputTarget e = new InputTarget(1, 0);
    public InputConfig f;
    // the autofill configuration of the client
    public Object g;
    public final Editing h = new Editing();
    // whether an input restart is pending
    public boolean i_2;
    // the last input connection
    public Object j;
    public Rect m;

    public l_2(View view) {
        a = view;
        b = view.getContext().getSystemService(InputMethodManager.class);
        c = view.getContext().getSystemService(AutofillManager.class);
        h.listener = this;
    }

    /** Tells autofill that the client's view was left. */
    public void c() {
        if (c != null && f != null && f.autofill != null) {
            c.notifyViewExited(a, f.autofill.uniqueId.hashCode());
        }
    }

    /** Sets the autofill configuration; null clears it. */
    public void d(Object configuration) {
        g = configuration;
    }

    /** The text being edited, and the plugin that listens to its changes. */
    public static class Editing extends SpannableStringBuilder {

        public l_2 listener;

        /** Stops telling that plugin of changes. */
        public void e(l_2 plugin) {
            if (listener == plugin) {
                listener = null;
            }
        }
    }
}
