package embedding;

import android.view.View;

/** A view drawn by a renderer, and the listener it registers for the renderer's display. */
public class SurfaceHost {

    public final View view;
    /**
     * Not final, unlike view and displayListener, so the same view can be given another renderer.
     */
    public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    /**
     * Typed Object; nothing here fixes the listener's interface.
     */
    public final Object displayListener;

    public SurfaceHost(View view, io.flutter.embedding.engine.renderer.FlutterRenderer renderer, Object displayListener) {
        this.view = view;
        this.renderer = renderer;
        this.displayListener = displayListener;
    }
}
