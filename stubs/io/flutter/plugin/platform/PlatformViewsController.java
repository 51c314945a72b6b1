// Stand-in for the engine's platform-views controller: its state as plain fields.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.HashMap;
import java.util.Map;

/** The platform views by id, the context, the engine, and the view factories by type. */
public class PlatformViewsController {

    /**
     * This holds plain Views, while the engine's controller keeps PlatformView objects here.
     */
    public final SparseArray<View> platformViews = new SparseArray<>();
    public final Context context;
    public final FlutterJNI flutterJNI;
    public final Registry registry = new Registry();

    public PlatformViewsController(Context context, FlutterJNI flutterJNI) {
        this.context = context;
        this.flutterJNI = flutterJNI;
    }

    /** The view factories, by view type. */
    public static class Registry {

        public final Map<String, Object> factories = new HashMap<>();
    }
}
