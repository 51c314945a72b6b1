package channel;

import java.nio.ByteBuffer;

/** Receives the reply to a binary message; null when there is none. */
public interface ReplyCallback {

    /**
     * The buffer may be null; IncomingDispatcher sends null when a channel has no handler.
     */
    void reply(ByteBuffer reply);
}
