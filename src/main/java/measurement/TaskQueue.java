package measurement;

import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;

/**
 * A token for a background task queue. Kind 17 is the navigation channel's handler, which
 * accepts every call.
 */
public class TaskQueue implements CallHandler {

    public final int kind;

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        // Every method gets a null success; this handler never errors or answers notImplemented.
        result.success(null);
    }
}
