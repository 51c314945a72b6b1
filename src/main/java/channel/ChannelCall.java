package channel;

/** One method call: its name and its arguments. */
public class ChannelCall {

    public final String method;
    /**
     * Null both when "args" was missing and when it was JSON null.
     */
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
