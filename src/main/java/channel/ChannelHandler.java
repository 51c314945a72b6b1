package channel;

import java.nio.ByteBuffer;

/** Handles the binary messages of one channel. */
public interface ChannelHandler {

    /**
     * decodeCall reads a duplicate, so the buffer's position is unchanged after decoding.
     */
    void onMessage(ByteBuffer message, ReplyCallback reply);
}
