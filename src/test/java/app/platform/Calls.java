package app.platform;

import channel.ChannelCall;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import reply.ResultReply;

/** Test helpers: calls sent as bytes, and replies recorded. */
final class Calls {

    private Calls() {
    }

    /** Sends the text on the channel; returns each reply as text, null for a null reply. */
    static List<String> send(PlatformDispatcher messenger, String channel, String text) {
        List<String> replies = new ArrayList<>();
        // Replies are collected as they arrive, a null reply as a null entry; an empty list means
        // no reply had arrived when send returned.
        messenger.send(channel, ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)),
                reply -> replies.add(reply == null ? null : StandardCharsets.UTF_8.decode(reply).toString()));
        return replies;
    }

    /** Calls the handler directly; returns what it replied, errors as "error: message". */
    static List<Object> call(PlatformDispatcher handler, String method, Object arguments) {
        List<Object> replies = new ArrayList<>();
        // Bypasses any codec: the handler sees the raw method and arguments.
        handler.onMethodCall(new ChannelCall(method, arguments), new ResultReply() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                // Code and details are dropped; only the message is recorded.
                replies.add("error: " + message);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }
}
