// Stand-in for the engine's renderer: it only keeps the display listeners added to it; it draws nothing.
package io.flutter.embedding.engine.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

/** A renderer and the listeners told when it displays. */
public class FlutterRenderer {

    public final Set<Object> listeners = new LinkedHashSet<>();

    /** Adds a display listener. */
    public void addDisplayListener(Object listener) {
        listeners.add(listener);
    }

    /** Removes a display listener. */
    public void removeDisplayListener(Object listener) {
        listeners.remove(listener);
    }
}
