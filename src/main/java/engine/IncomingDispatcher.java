package engine;

import channel.ChannelHandler;
import channel.JsonCallCodec;
import channel.ReplyCallback;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import measurement.TaskQueue;

/**
 * Hands each incoming message to the handler registered for its channel. A handler registered
 * with a task queue runs on that queue's background thread, others on the sender's thread.
 */
public class IncomingDispatcher {

    private final Map<String, ChannelHandler> handlers = new HashMap<>();
    private final Map<TaskQueue, Executor> queues = new HashMap<>();

    /** Registers the channel's handler; a null handler unregisters the channel. */
    public synchronized void setHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        // Null removes the channel, together with any queue wrapping.
        if (handler == null) {
            handlers.remove(channel);
            return;
        }
        // A queue that createQueue did not make has no executor, so its handler runs on the
        // sender's thread.
        Executor executor = taskQueue == null ? null : queues.get(taskQueue);
        // The executor is looked up once, at registration, and the handler wrapped then.
        handlers.put(channel, executor == null ? handler
                : (message, reply) -> executor.execute(() -> handler.onMessage(message, reply)));
    }

    /** Sends a message to the channel's handler; with no handler the reply is null. */
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        ChannelHandler handler;
        // Only the lookup holds the lock, so the handler runs outside it and may register handlers
        // itself.
        synchronized (this) {
            handler = handlers.get(channel);
        }
        // A null callback silently drops the reply.
        ReplyCallback reply = bytes -> {
            if (callback != null) {
                callback.reply(bytes);
            }
        };
        if (handler == null) {
            // With no handler the sender still gets exactly one null reply.
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    /** Makes a task queue whose handlers run, one message at a time, on a background thread. */
    public synchronized TaskQueue createQueue(JsonCallCodec options) {
        TaskQueue queue = new TaskQueue(0);
        // One thread per queue, so its handlers run one message at a time, in arrival order.
        queues.put(queue, Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue");
            // Daemon, so these threads do not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }));
        return queue;
    }
}
