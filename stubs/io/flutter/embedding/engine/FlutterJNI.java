// Stand-in for the engine's native interface: it only reports whether surface control is on.
package io.flutter.embedding.engine;

/** The engine, as far as platform views ask it. */
public class FlutterJNI {

    private final boolean surfaceControlEnabled;

    public FlutterJNI(boolean surfaceControlEnabled) {
        this.surfaceControlEnabled = surfaceControlEnabled;
    }

    /**
     * This returns the flag given to the constructor, while the engine's own class asks the native
     * engine.
     */
    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }
}
