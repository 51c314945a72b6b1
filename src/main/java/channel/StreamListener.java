package channel;

/** Starts and stops an event stream. */
public interface StreamListener {

    void setStreamHandler(Object arguments, EventEmitter onListen);

    void clearStreamHandler(Object arguments);
}
