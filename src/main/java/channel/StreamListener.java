package channel;

/** Starts and stops an event stream. */
public interface StreamListener {

    void onListen(Object arguments, EventEmitter eventSink);

    /**
     * Gets the arguments but no sink; only onListen is given one.
     */
    void onCancel(Object arguments);
}
