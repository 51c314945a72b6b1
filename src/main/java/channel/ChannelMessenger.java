package channel;

import engine.EngineMessenger;
import java.nio.ByteBuffer;
import measurement.TaskQueue;

/** A binary messenger: channels get handlers, and messages are sent to them. */
public interface ChannelMessenger extends EngineMessenger {

    void dispatchBuffer(String channel, ByteBuffer message, ReplyCallback callback);

    TaskQueue openChannel(JsonCallCodec options);

    void sendMessageNoReply(String channel, ChannelHandler handler);

    void sendBuffer(String channel, ByteBuffer message);
}
