package channel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method calls and replies as UTF-8 JSON. A call is {"method": name, "args": value} with the
 * arguments as org.json values; a success reply is [result] and an error reply is
 * [code, message, details].
 */
public final class JsonCallCodec {

    /**
     * Holds no state, so one shared instance serves every channel.
     */
    public static final JsonCallCodec INSTANCE = new JsonCallCodec();

    private JsonCallCodec() {
    }

    public ChannelCall decodeCall(ByteBuffer message) {
        try {
            // duplicate() leaves the caller's buffer position unchanged, so the message can be
            // read again.
            JSONObject json = new JSONObject(StandardCharsets.UTF_8.decode(message.duplicate()).toString());
            // opt gives null for a missing "args"; JSON null is mapped to null as well.
            Object arguments = json.opt("args");
            // getString throws when "method" is missing, which surfaces as
            // IllegalArgumentException.
            return new ChannelCall(json.getString("method"), arguments == JSONObject.NULL ? null : arguments);
        } catch (JSONException exception) {
            throw new IllegalArgumentException("Invalid method call: " + exception.getMessage(), exception);
        }
    }

    public ByteBuffer encodeSuccess(Object result) {
        // wrap turns null into JSON null, so success(null) encodes as [null].
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    public ByteBuffer encodeError(String code, String message, Object details) {
        // Example: "E", "m" and null encode as ["E","m",null]; the order is code, message,
        // details.
        return encode(new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)));
    }

    private static ByteBuffer encode(JSONArray reply) {
        // Always UTF-8, the charset decodeCall reads with.
        return ByteBuffer.wrap(reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
