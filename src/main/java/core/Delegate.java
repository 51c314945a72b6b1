package core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import app.platform.PlatformDispatcher;
import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;
import java.util.Locale;

/**
 * Serves a plugin by kind, like PlatformDispatcher. Kind 16 handles the scribe channel for the
 * PlatformDispatcher in target; lookupString needs a Context target and disposeView the
 * platform-views controller.
 */
public class Delegate implements CallHandler {

    /**
     * Chooses which of the methods below apply; each casts target to its own type and throws
     * ClassCastException on any other.
     */
    public final int kind;
    public Object target;

    public Delegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        // As the dispatcher's own handlers do, the call is dropped while there is nothing to serve it.
        if (((PlatformDispatcher) target).target == null) {
            return;
        }
        // Every call that reaches here is answered not implemented, whatever its method.
        result.notImplemented();
    }

    /** The string resource of that name in the context's package, in the locale when given. */
    public String lookupString(String key, String locale) {
        Context context = (Context) target;
        // Read from the original context; the locale context built below does not change which
        // package is searched.
        String packageName = context.getPackageName();
        if (locale != null) {
            // A copy, so the context's own configuration is left unchanged.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // Takes a language tag such as "fr-CA".
            configuration.setLocale(Locale.forLanguageTag(locale));
            context = context.createConfigurationContext(configuration);
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier(key, "string", packageName);
        // getIdentifier returns 0 when no string of that name exists, so an unknown key gives
        // null.
        return id == 0 ? null : resources.getString(id);
    }

    /** Removes the platform view of that id from the controller and from its parent. */
    public void disposeView(int viewId) {
        io.flutter.plugin.platform.PlatformViewsController controller = (io.flutter.plugin.platform.PlatformViewsController) target;
        View view = controller.platformViews.get(viewId);
        if (view == null) {
            // An unknown id is only logged, so disposing the same id twice just logs the second
            // time.
            Log.e("PlatformViewsController2", "Disposing unknown platform view with id: " + viewId);
            return;
        }
        // The view leaves the controller first, then its parent, but only when that parent is a
        // ViewGroup.
        controller.platformViews.remove(viewId);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
