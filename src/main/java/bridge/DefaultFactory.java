package bridge;

/** The factory put into ContextRegistry when none is set. */
public class DefaultFactory {
}
