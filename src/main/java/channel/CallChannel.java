/*
 * Adapts a call handler to the engine messenger. Each binary message on this channel is decoded by
 * the codec into a ChannelCall. The handler's success or error is encoded and sent back through
 * that message's reply callback. The handler runs on the task queue when one is given.
 */
package channel;

import engine.EngineMessenger;
import measurement.TaskQueue;
import reply.ResultReply;

/** A named method channel: calls arrive as codec-encoded messages and replies go back encoded. */
public class CallChannel {

    private final EngineMessenger messenger;
    private final String name;
    private final JsonCallCodec codec;
    private final TaskQueue taskQueue;

    public CallChannel(EngineMessenger messenger, String name, JsonCallCodec codec, TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void setCallHandler(CallHandler handler) {
        messenger.setHandler(name, (message, reply) -> handler.onMethodCall(codec.decodeCall(message), new ResultReply() {
            @Override
            public void success(Object result) {
                reply.reply(codec.encodeSuccess(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.reply(codec.encodeError(code, message, details));
            }

            @Override
            public void notImplemented() {
                // A null reply looks to the sender the same as a channel with no handler
                // registered.
                reply.reply(null);
            }
        }), taskQueue);
    }
}
