package channel;

/** A sink for the events of a stream. */
public interface EventEmitter {
}
