package input;

import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** A text-input client's configuration. */
public class InputConfig {

    // input type names, at the index that is their kind; kind 11 shows no keyboard
    private static final List<String> TYPE_NAMES = Arrays.asList(
            "TextInputType.text", "TextInputType.multiline", "TextInputType.number", "TextInputType.phone",
            "TextInputType.datetime", "TextInputType.emailAddress", "TextInputType.url",
            "TextInputType.visiblePassword", "TextInputType.name", "TextInputType.address",
            "TextInputType.webSearch", "TextInputType.none", "TextInputType.twitter");

    public final InputType inputType;
    public final Autofill autofill;

    private InputConfig(InputType inputType, Autofill autofill) {
        this.inputType = inputType;
        this.autofill = autofill;
    }

    /** Reads the configuration; an unknown input type name throws NoSuchFieldException. */
    public static InputConfig fromJson(JSONObject json) throws JSONException, NoSuchFieldException {
        // inputType and its name are required; getJSONObject and getString throw when either is
        // missing.
        String name = json.getJSONObject("inputType").getString("name");
        // The list index is the kind, so "TextInputType.phone" gives 3; reordering the list
        // changes every kind.
        int kind = TYPE_NAMES.indexOf(name);
        // indexOf returns -1 for a name not in the list.
        if (kind < 0) {
            throw new NoSuchFieldException("No such input type: " + name);
        }
        // Optional: a missing or non-object autofill gives a null Autofill.
        JSONObject autofill = json.optJSONObject("autofill");
        // A present autofill must have uniqueId, or getString throws JSONException.
        return new InputConfig(new InputType(kind), autofill == null ? null : new Autofill(autofill.getString("uniqueId")));
    }

    /** The kind of keyboard the client needs. */
    public static class InputType {

        /**
         * An index into TYPE_NAMES, 0 to 12.
         */
        public final int kind;

        InputType(int kind) {
            this.kind = kind;
        }
    }

    /** The client's autofill configuration. */
    public static class Autofill {

        public final String uniqueId;

        Autofill(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}
