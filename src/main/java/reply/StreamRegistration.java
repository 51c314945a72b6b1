package reply;

import channel.EventEmitter;

/** A stream registration, and the owner that keeps the stream's event sink. */
public class StreamRegistration {

    public final Owner owner;

    public StreamRegistration(Owner owner) {
        this.owner = owner;
    }

    /** Keeps the sink of a stream while it is listened to. */
    public static class Owner {

        /**
         * Not final, so the sink can be assigned after the owner is created.
         */
        public EventEmitter eventSink;
    }
}
