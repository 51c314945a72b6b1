// Stand-in for the engine's platform-views controller: its state as plain fields.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import io.flutter.embedding.engine.FlutterJNI;
import java.util.HashMap;
import java.util.Map;

/** The platform views by id, the context, the engine, and the view factories by type. */
public class j_2 {

    public final SparseArray<View> u = new SparseArray<>();
    public final Context p;
    public final FlutterJNI r;
    public final Registry o = new Registry();

    public j_2(Context p, FlutterJNI r) {
        this.p = p;
        this.r = r;
    }

    /** The view factories, by view type. */
    public static class Registry {

        public final Map<String, Object> a = new HashMap<>();
    }
}
