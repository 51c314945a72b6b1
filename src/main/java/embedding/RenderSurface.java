package embedding;

/** A surface that a renderer draws on. */
public interface RenderSurface {

    void attachRenderer();

    void detachRenderer();

    /**
     * Takes the engine's FlutterRenderer type only.
     */
    void setRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer);
}
