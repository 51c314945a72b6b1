package input;

import org.json.JSONException;
import org.json.JSONObject;

/** A text field's text, selection and composing range, as the framework sends them. */
public class EditingState {

    public final String text;
    public final int selectionBase;
    /**
     * Base and extent may come in either order; extent before base is a backward selection.
     */
    public final int selectionExtent;
    /**
     * A negative composing base means there is no composing range.
     */
    public final int composingBase;
    public final int composingExtent;

    private EditingState(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
        this.text = text;
        this.selectionBase = selectionBase;
        this.selectionExtent = selectionExtent;
        this.composingBase = composingBase;
        this.composingExtent = composingExtent;
    }

    /** Reads every field; a missing one throws JSONException. */
    public static EditingState fromJson(JSONObject json) throws JSONException {
        // getInt also takes numeric strings, so "3" reads as 3; a non-number throws.
        return new EditingState(json.getString("text"), json.getInt("selectionBase"), json.getInt("selectionExtent"),
                json.getInt("composingBase"), json.getInt("composingExtent"));
    }
}
