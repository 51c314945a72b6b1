package tasks;

/** A task that completes later. */
public class PendingTask {
}
