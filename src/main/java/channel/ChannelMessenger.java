package channel;

import engine.EngineMessenger;
import java.nio.ByteBuffer;
import measurement.TaskQueue;

/** A binary messenger: channels get handlers, and messages are sent to them. */
public interface ChannelMessenger extends EngineMessenger {

    void send(String channel, ByteBuffer message, ReplyCallback callback);

    TaskQueue createQueue(JsonCallCodec options);

    void setHandler(String channel, ChannelHandler handler);

    /**
     * Unlike the three-argument send, this form takes no callback to receive a reply.
     */
    void send(String channel, ByteBuffer message);
}
