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
public class TextInputPlugin {

    public final View view;
    public final InputMethodManager inputMethodManager;
    public final AutofillManager autofillManager;
    public InputTarget inputTarget = new InputTarget(1, 0);
    public InputConfig configuration;
    public Object autofillConfiguration;
    public final Editing editable = new Editing();
    public boolean restartInputPending;
    public Object lastInputConnection;
    public Rect editableRect;

    public TextInputPlugin(View view) {
        this.view = view;
        inputMethodManager = view.getContext().getSystemService(InputMethodManager.class);
        autofillManager = view.getContext().getSystemService(AutofillManager.class);
        editable.listener = this;
    }

    /** Tells autofill that the client's view was left. */
    public void notifyViewExited() {
        if (autofillManager != null && configuration != null && configuration.autofill != null) {
            autofillManager.notifyViewExited(view, configuration.autofill.uniqueId.hashCode());
        }
    }

    /** Sets the autofill configuration; null clears it. */
    public void setAutofillConfiguration(Object configuration) {
        autofillConfiguration = configuration;
    }

    /** The text being edited, and the plugin that listens to its changes. */
    public static class Editing extends SpannableStringBuilder {

        /**
         * This holds a single listener, while the engine's editing state keeps a list of them.
         */
        public TextInputPlugin listener;

        /** Stops telling that plugin of changes. */
        public void removeListener(TextInputPlugin plugin) {
            if (listener == plugin) {
                listener = null;
            }
        }
    }
}
