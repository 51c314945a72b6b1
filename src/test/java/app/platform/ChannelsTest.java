/*
 * Robolectric tests of message routing: each channel's bytes reach only its own handler, a handler
 * bound to a queue runs off the sending thread, and a call channel turns JSON calls into JSON
 * replies. In the lists returned by Calls.send, an empty list means no reply arrived during the
 * send, and a list holding null means a null reply.
 */
package app.platform;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import channel.CallChannel;
import channel.JsonCallCodec;
import engine.IncomingDispatcher;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * A new messenger for each test instance, so handlers registered in one test never reach
     * another.
     */
    private final PlatformDispatcher messenger = new PlatformDispatcher(0, new IncomingDispatcher());

    /**
     * Replies with the channel name, a colon and the message text, e.g. message "1" on channel "a"
     * gives "a:1".
     */
    private void echo(String channel) {
        messenger.setHandler(channel, (message, reply) -> reply.reply(
                StandardCharsets.UTF_8.encode(channel + ":" + StandardCharsets.UTF_8.decode(message))));
    }

    @Test
    public void messagesReachOnlyTheirChannelsHandler() {
        echo("a");
        echo("b");
        assertEquals(singletonList("a:1"), Calls.send(messenger, "a", "1"));
        assertEquals(singletonList("b:2"), Calls.send(messenger, "b", "2"));
        // Channel c has no handler, yet the send still gets exactly one reply, and it is null.
        assertEquals(singletonList(null), Calls.send(messenger, "c", "3"));
        // Setting the handler to null makes the channel behave like an unregistered one.
        messenger.setHandler("a", null);
        assertEquals(singletonList(null), Calls.send(messenger, "a", "4"));
        // A send with no reply callback and an empty message must not throw.
        messenger.send("b", ByteBuffer.allocate(0));
    }

    @Test
    public void handlerOnTaskQueueRunsOffTheCallingThread() throws Exception {
        CompletableFuture<Thread> ranOn = new CompletableFuture<>();
        messenger.setHandler("q", (message, reply) -> ranOn.complete(Thread.currentThread()),
                messenger.createQueue(JsonCallCodec.INSTANCE));
        messenger.send("q", ByteBuffer.allocate(0));
        // Waits at most five seconds; a thread other than the test's shows the queue moved the
        // work.
        assertNotEquals(Thread.currentThread(), ranOn.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void methodChannelDecodesCallsAndEncodesReplies() {
        new CallChannel(messenger, "m", JsonCallCodec.INSTANCE, null).setCallHandler((call, result) -> {
            if (call.method.equals("ok")) {
                result.success(call.arguments);
            } else if (call.method.equals("bad")) {
                result.error("E", "went wrong", null);
            } else {
                result.notImplemented();
            }
        });
        // Success is encoded as a one-element array of the result, an error as [code, message,
        // details], and notImplemented as a null reply.
        assertEquals(singletonList("[{\"x\":1}]"), Calls.send(messenger, "m", "{\"method\":\"ok\",\"args\":{\"x\":1}}"));
        assertEquals(singletonList("[\"E\",\"went wrong\",null]"), Calls.send(messenger, "m", "{\"method\":\"bad\"}"));
        assertEquals(singletonList(null), Calls.send(messenger, "m", "{\"method\":\"other\"}"));
    }

    @Test
    public void navigationAnswersAndScribeStaysSilentWithoutTarget() {
        // Built from the messenger with 0, the dispatcher registers a navigation call channel that
        // answers pushRoute with [null].
        PlatformDispatcher navigation = new PlatformDispatcher(messenger, 0);
        assertTrue(navigation.target instanceof CallChannel);
        assertEquals(asList("[null]"), Calls.send(messenger, "flutter/navigation", "{\"method\":\"pushRoute\",\"args\":\"/a\"}"));
        // Unlike an unhandled channel, which replies null, the scribe channel answers nothing
        // during the send.
        new PlatformDispatcher(messenger, 20);
        assertEquals(emptyList(), Calls.send(messenger, "flutter/scribe", "{\"method\":\"Scribe.isFeatureAvailable\"}"));
    }
}
