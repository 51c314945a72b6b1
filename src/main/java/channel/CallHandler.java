package channel;

/** Handles the method calls of a channel. */
public interface CallHandler {

    /**
     * Called once for each decoded call; answer through result.
     */
    void onMethodCall(ChannelCall call, CallResult result);
}
