package engine;

import channel.ChannelHandler;
import measurement.TaskQueue;

/** The messenger that method channels register their handlers on. */
public interface EngineMessenger {

    /** Registers the handler of a channel, run on the task queue when one is given. */
    void setHandler(String channel, ChannelHandler handler, TaskQueue taskQueue);
}
