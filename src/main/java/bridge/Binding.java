package bridge;

import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.view.inputmethod.BaseInputConnection;
import compat.InputTarget;
import input.EditingState;
import input.InputConfig;
import io.flutter.plugin.editing.TextInputPlugin;

/** Binds a channel to its plugin, the target. The methods below act on the text-input plugin. */
public class Binding {

    // marks the composing range of the editable
    private static final Object COMPOSING = new Object();

    public Object target;

    public Binding(Object target) {
        this.target = target;
    }

    /** Makes the client the input target, with its configuration. */
    public void setClient(int clientId, InputConfig config) {
        // Throws ClassCastException unless target is a TextInputPlugin.
        TextInputPlugin plugin = (TextInputPlugin) target;
        // Type 2 is a framework client, as InputTarget lists.
        plugin.inputTarget = new InputTarget(2, clientId);
        plugin.configuration = config;
    }

    /** Puts the text, the selection and the composing range into the plugin's editable. */
    public void setEditingState(EditingState state) {
        Editable editable = ((TextInputPlugin) target).editable;
        // The whole text is replaced first, so the offsets set below refer to the new text.
        editable.replace(0, editable.length(), state.text);
        // A negative base means the framework sent no selection.
        if (state.selectionBase >= 0) {
            Selection.setSelection(editable, state.selectionBase, state.selectionExtent);
        } else {
            Selection.removeSelection(editable);
        }
        // Earlier composing spans are cleared first, so at most one composing range remains.
        BaseInputConnection.removeComposingSpans(editable);
        // A negative composing base leaves no composing range.
        if (state.composingBase >= 0) {
            editable.setSpan(COMPOSING, state.composingBase, state.composingExtent,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
        }
    }

    /**
     * Stores in the plugin the rectangle, in view coordinates, that the 4x4 column-major transform
     * makes of the box from 0,0 to width,height.
     */
    public void setEditableSizeAndTransform(double width, double height, double[] transform) {
        // Starting at the infinities lets the first corner set all four bounds.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        // All four corners are mapped, since a rotation or perspective can put any corner at any
        // edge; z is 0, so indices 2, 6, 8 to 11 and 14 never count.
        for (double[] corner : new double[][] {{0, 0}, {width, 0}, {0, height}, {width, height}}) {
            // Column-major: entry row r, column c sits at c*4+r. w is row 3, and x and y are
            // divided by it for perspective.
            double w = transform[3] * corner[0] + transform[7] * corner[1] + transform[15];
            double x = (transform[0] * corner[0] + transform[4] * corner[1] + transform[12]) / w;
            double y = (transform[1] * corner[0] + transform[5] * corner[1] + transform[13]) / w;
            // Example: the identity transform with width 10 and height 5 gives 0,0 to 10,5; the
            // bounds are then rounded outward, so 0.2 to 9.6 becomes 0 to 10.
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        ((TextInputPlugin) target).editableRect = new Rect((int) Math.floor(minX), (int) Math.floor(minY),
                (int) Math.ceil(maxX), (int) Math.ceil(maxY));
    }
}
