/*
 * One class stands in for many unrelated helpers: the int kind fixed at construction and the
 * untyped target field decide which behaviour an instance serves, and each method casts target to
 * the one type it needs, so a method works only on an instance built by the matching constructor.
 * Channel messaging calls are forwarded to an IncomingDispatcher, while onMethodCall switches on
 * kind to answer localization, platform view, text processing, spell check and text input calls
 * through a ResultReply. Other groups move a display listener between renderers, merge versioned
 * store states with a compare-and-set loop, and drive measurement sessions and consent encoding
 * over shared prefs. State is shared through the static instance singleton and the static cursor
 * table in PluginHolder.
 */
package app.platform;

import bridge.Binding;
import bridge.ContextRegistry;
import bridge.DefaultFactory;

import compat.InputTarget;
import compat.RootInsets;
import compat.WindowInsetsState;

import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.EventLogger;
import measurement.MeasurementLog;
import measurement.MeasurementPrefs;
import measurement.MeasurementService;
import measurement.SessionComponent;
import measurement.TaskQueue;

import embedding.HostView;
import embedding.LookupMap;
import embedding.RenderSurface;
import embedding.SurfaceHost;

import datastore.DataState;
import datastore.FinalState;
import datastore.ReadErrorState;
import datastore.StoreState;
import datastore.UnsetState;

import channel.CallChannel;
import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;
import channel.ChannelHandler;
import channel.ChannelMessenger;
import channel.EventEmitter;
import channel.JsonCallCodec;
import channel.ReplyCallback;
import channel.StreamListener;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;
import android.view.WindowInsets;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import fragment.DialogItem;
import fragment.FragmentHost;
import fragment.FragmentItem;
import fragment.LaunchRecord;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.TextInputPlugin;

import util.Require;

import activity.ActivityOutcome;
import activity.ResultCallback;
import adapter.StoreAdapter;
import checks.NullChecks;
import config.ServiceConfig;
import core.Delegate;
import engine.EngineMessenger;
import engine.IncomingDispatcher;
import errors.NoBranchException;
import flow.StateHolder;
import image.DecodeRequest;
import image.HeaderListener;
import inject.ValueProvider;
import input.EditingState;
import input.InputConfig;
import plugin.PluginHolder;
import pointer.CursorView;
import provision.ContextSource;
import reply.ResultReply;
import reply.StreamRegistration;
import sentinel.Markers;
import storage.DataStoreSource;
import tasks.CompletionListener;
import tasks.PendingTask;
import textaction.TextProcessor;
import time.Clock;
import transport.EventStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many callback interfaces at once, but only the methods whose cast matches the current
 * target can run; calling any other one throws ClassCastException at its first cast.
 */
public class PlatformDispatcher implements ChannelMessenger, RenderSurface, StreamListener, ValueProvider, CallHandler, Observer, ResultCallback, CompletionListener {

    /**
     * Singleton filled only by getInstance, which builds it with the Context constructor and kind
     * 0, so it always serves the sign-in storage branch.
     */
    public static PlatformDispatcher instance;
    // selects which of the merged behaviours this instance serves
    public final int kind;
    /**
     * Untyped payload each method casts; it is not final because several constructors call
     * this(kind, x) and then replace the stored x with another object.
     */
    public Object target;

    /**
     * Stores both values unchecked; any later call casts target to whatever type that method
     * expects.
     */
    public PlatformDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Lazily creates the singleton from the application context only, so the stored instance never
     * keeps the caller's own context. The method lock and the inner block use the same class
     * monitor, so the inner block simply re-enters it. Later calls ignore their context argument
     * and return the first instance.
     */
    public static synchronized PlatformDispatcher getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        PlatformDispatcher platformDispatcher;
        synchronized (PlatformDispatcher.class) {
            platformDispatcher = instance;
            if (platformDispatcher == null) {
                platformDispatcher = new PlatformDispatcher(applicationContext, 0);
                instance = platformDispatcher;
            }
        }
        return platformDispatcher;
    }

    /**
     * Forwards the registration with its task queue unchanged to the wrapped dispatcher.
     */
    @Override
    public void setHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        ((IncomingDispatcher) this.target).setHandler(channel, handler, taskQueue);
    }

    /**
     * Matches an activity result to the fragment that launched it. The newest launch record is
     * removed and its who key and request code are used to find the fragment and deliver the
     * result code and data.
     */
    @Override
    public void onActivityResult(Object obj) {
        ActivityOutcome activityResult = (ActivityOutcome) obj;
        FragmentHost host = (FragmentHost) this.target;
        // pollLast takes the most recent launch, so results are paired in last-in first-out order;
        // because the record is removed, a second result for the same launch finds nothing and
        // only logs.
        LaunchRecord record = host.launchedFragments.pollLast();
        if (record == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = record.who;
        int requestCode = record.requestCode;
        FragmentItem fragmentItem = host.store.findByWho(who);
        // A record whose fragment is gone is logged and the result is dropped, not queued.
        if (fragmentItem == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            fragmentItem.deliverResult(requestCode, activityResult.resultCode, activityResult.data);
        }
    }

    /**
     * Sends with a reply callback; the two-argument overload below passes null instead.
     */
    @Override
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        ((IncomingDispatcher) this.target).send(channel, message, callback);
    }

    /**
     * Hides the view by setting its alpha to zero, then unhooks the display listener from the
     * current renderer and forgets it, so a later attachRenderer does nothing until setRenderer
     * supplies a new one.
     */
    @Override
    public void detachRenderer() {
        SurfaceHost host = (SurfaceHost) this.target;
        host.view.setAlpha(0.0f);
        io.flutter.embedding.engine.renderer.FlutterRenderer renderer = host.renderer;
        if (renderer != null) {
            renderer.removeDisplayListener(host.displayListener);
        }
        host.renderer = null;
    }

    @Override
    public TaskQueue createQueue(JsonCallCodec options) {
        return ((IncomingDispatcher) this.target).createQueue(options);
    }

    /**
     * Only registers the display listener on the current renderer; it leaves the view alpha as it
     * is and does nothing when no renderer is set.
     */
    @Override
    public void attachRenderer() {
        SurfaceHost host = (SurfaceHost) this.target;
        io.flutter.embedding.engine.renderer.FlutterRenderer renderer = host.renderer;
        if (renderer != null) {
            renderer.addDisplayListener(host.displayListener);
        }
    }

    /**
     * Keeps the newest event sink on the owner, replacing any earlier one; onCancel sets it back
     * to null.
     */
    @Override
    public void onListen(Object arguments, EventEmitter eventSink) {
        ((StreamRegistration) this.target).owner.eventSink = eventSink;
    }

    /**
     * Builds a new EventStore on every call from the current context, with the default version and
     * a fixed database name; nothing is cached here.
     */
    @Override
    public Object get() {
        Context context = ((ContextSource) this.target).get();
        return new EventStore(EventStore.DEFAULT_VERSION, context, "com.google.android.datatransport.events");
    }

    /**
     * Two-argument form registers the handler with a null task queue.
     */
    @Override
    public void setHandler(String channel, ChannelHandler handler) {
        ((IncomingDispatcher) this.target).setHandler(channel, handler, null);
    }

    /**
     * Counts the latch down once per completed task without inspecting the task, so a waiter wakes
     * whether the task succeeded or failed.
     */
    @Override
    public void onComplete(PendingTask task) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Sends with a null reply callback, so no answer is delivered back.
     */
    @Override
    public void send(String channel, ByteBuffer message) {
        ((IncomingDispatcher) this.target).send(channel, message, null);
    }

    /**
     * Swaps in a new renderer after unhooking the listener from the previous one; the listener is
     * not added to the new renderer, so attachRenderer must follow for display events to arrive.
     */
    @Override
    public void setRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer) {
        SurfaceHost host = (SurfaceHost) this.target;
        io.flutter.embedding.engine.renderer.FlutterRenderer previous = host.renderer;
        if (previous != null) {
            previous.removeDisplayListener(host.displayListener);
        }
        host.renderer = renderer;
    }

    /**
     * Rejects a non-null lifecycle owner while the dialog's viewRequired flag is set; a null owner
     * always passes.
     */
    @Override
    public void onChanged(Object result) {
        androidx.lifecycle.LifecycleOwner owner = (androidx.lifecycle.LifecycleOwner) result;
        DialogItem dialog = (DialogItem) this.target;
        if (owner != null && dialog.viewRequired) {
            throw new IllegalStateException("Fragment " + dialog
                    + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
    }

    /**
     * Clears the sink so events stop reaching the listener that onListen registered.
     */
    @Override
    public void onCancel(Object arguments) {
        ((StreamRegistration) this.target).owner.eventSink = null;
    }

    /**
     * Converts a shape name from the engine into an Android system pointer icon and sets it on the
     * cursor view. Several names share one icon type, for example resizeLeft, resizeRight and
     * resizeColumn all give the horizontal double arrow.
     */
    public void setPointerIcon(String shape) {
        CursorView cursorView = (CursorView) ((PluginHolder) this.target).owner;
        // The shape table is built once and then shared through a static field. Unknown shapes
        // fall back to the arrow and "none" maps to TYPE_NULL.
        if (PluginHolder.cursorCodes == null) {
            LookupMap codes = new LookupMap(0);
            codes.put("alias", PointerIcon.TYPE_ALIAS);
            codes.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
            codes.put("basic", PointerIcon.TYPE_ARROW);
            codes.put("cell", PointerIcon.TYPE_CELL);
            codes.put("click", PointerIcon.TYPE_HAND);
            codes.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            codes.put("copy", PointerIcon.TYPE_COPY);
            codes.put("forbidden", PointerIcon.TYPE_NO_DROP);
            codes.put("grab", PointerIcon.TYPE_GRAB);
            codes.put("grabbing", PointerIcon.TYPE_GRABBING);
            codes.put("help", PointerIcon.TYPE_HELP);
            codes.put("move", PointerIcon.TYPE_ALL_SCROLL);
            codes.put("none", PointerIcon.TYPE_NULL);
            codes.put("noDrop", PointerIcon.TYPE_NO_DROP);
            codes.put("precise", PointerIcon.TYPE_CROSSHAIR);
            codes.put("text", PointerIcon.TYPE_TEXT);
            codes.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            codes.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            codes.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            codes.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            codes.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            codes.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            codes.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            codes.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            codes.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            codes.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            codes.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            codes.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            codes.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            codes.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            codes.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            codes.put("wait", PointerIcon.TYPE_WAIT);
            codes.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            codes.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            PluginHolder.cursorCodes = codes;
        }
        // Looks the shape up in the shared table, so "precise" gives the crosshair while an
        // unknown name such as "foo" gives the arrow; the view's own context loads the system
        // icon.
        cursorView.setPointerIcon(PointerIcon.getSystemIcon(((HostView) cursorView).getContext(), PluginHolder.cursorCodes.getOrDefault(shape, PointerIcon.TYPE_ARROW)));
    }

    /**
     * Decodes the buffer with ImageDecoder, passing a header listener built around this instance
     * to the decoder. An IOException is logged and turned into a null return, so callers must
     * handle a null bitmap.
     */
    public Bitmap decodeImage(ByteBuffer buffer, DecodeRequest request) {
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);

        try {
            return ImageDecoder.decodeBitmap(
                    source, new HeaderListener(this));
        } catch (IOException exception) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", exception);
            return null;
        }
    }

    /**
     * Routes a channel call by this.kind: 16 localization, 18 platform views, 19 text processing,
     * 21 spell check, and every other kind text input. Each branch first checks that its delegate
     * or binding is set and returns without answering when it is not, so the caller's result stays
     * unanswered.
     */
    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        switch (this.kind) {
            case 15:
                ((TaskQueue) this.target).getClass();
                return;
            // Only "Localization.getStringResource" is served; any other method name is answered
            // as not implemented.
            case 16:
                PluginHolder localizationHolder = (PluginHolder) this.target;
                if (localizationHolder.delegate == null) {
                    return;
                }
                String localizationMethod = call.method;
                if (!localizationMethod.equals("Localization.getStringResource")) {
                    ((ResultReply) result).notImplemented();
                    return;
                }
                JSONObject localizationArgs = (JSONObject) call.arguments;
                try {
                    String key = localizationArgs.getString("key");
                    // "key" is required and a missing key raises JSONException, which becomes an
                    // "error" reply; "locale" is optional and null is passed on when it is absent.
                    String locale = localizationArgs.has("locale") ? localizationArgs.getString("locale") : null;
                    String resolved = ((Delegate) localizationHolder.delegate).lookupString(key, locale);
                    ((ResultReply) result).success(resolved);
                    return;
                } catch (JSONException exception) {
                    String message = exception.getMessage();
                    ((ResultReply) result).error("error", message, null);
                    return;
                }
            // Platform view calls; in each sub-case below only IllegalStateException is turned
            // into an error reply, carrying the full stack trace as the message.
            case 18:
                Binding platformBinding = (Binding) this.target;
                if (platformBinding.target == null) {
                    return;
                }
                String platformMethod = call.method;
                Object platformArgs = call.arguments;
                switch (platformMethod) {
                    // Arguments are just the integer view id; an id with no registered view is
                    // logged and still answered with success.
                    case "clearFocus":
                        int focusViewId = ((Integer) platformArgs).intValue();
                        try {
                            io.flutter.plugin.platform.PlatformViewsController focusController =
                                    (io.flutter.plugin.platform.PlatformViewsController) ((Delegate) platformBinding.target).target;
                            // a known view cannot be handled on this path
                            if (focusController.platformViews.get(focusViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e(
                                    "PlatformViewsController2",
                                    "Clearing focus on an unknown view with id: " + focusViewId);
                            ((ResultReply) result).success(null);
                            break;
                        } catch (IllegalStateException exception) {
                            String stackTrace = Log.getStackTraceString(exception);
                            ((ResultReply) result).error("error", stackTrace, null);
                            break;
                        }
                    // Arguments are a positional list that must hold at least 16 entries, else get
                    // throws; entry 0 is the view id and entries 1 and 2 the offsets, while the
                    // casts on the other entries throw when an entry has the wrong type.
                    case "touch":
                        List touchArgs = (List) platformArgs;
                        int touchViewId = (Integer) touchArgs.get(0);
                        Number offsetLeft = (Number) touchArgs.get(1);
                        Number offsetTop = (Number) touchArgs.get(2);
                        ((Integer) touchArgs.get(3)).getClass();
                        ((Integer) touchArgs.get(4)).getClass();
                        touchArgs.get(5);
                        touchArgs.get(6);
                        ((Integer) touchArgs.get(7)).getClass();
                        ((Integer) touchArgs.get(8)).getClass();
                        ((Double) touchArgs.get(9)).getClass();
                        ((Double) touchArgs.get(10)).getClass();
                        ((Integer) touchArgs.get(11)).getClass();
                        ((Integer) touchArgs.get(12)).getClass();
                        ((Integer) touchArgs.get(13)).getClass();
                        ((Integer) touchArgs.get(14)).getClass();
                        ((Number) touchArgs.get(15)).longValue();
                        try {
                            Delegate touchDelegate =
                                    (Delegate) platformBinding.target;
                            io.flutter.plugin.platform.PlatformViewsController touchController =
                                    (io.flutter.plugin.platform.PlatformViewsController) touchDelegate.target;
                            float density = touchController.context.getResources().getDisplayMetrics().density;
                            // a known view cannot be handled on this path
                            if (touchController.platformViews.get(touchViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e(
                                    "PlatformViewsController2",
                                    "Sending touch to an unknown view with id: " + touchViewId);
                            ((ResultReply) result).success(null);
                            break;
                        } catch (IllegalStateException exception) {
                            String stackTrace = Log.getStackTraceString(exception);
                            ((ResultReply) result).error("error", stackTrace, null);
                            break;
                        }
                    // Reads "id" from a map and lets the delegate dispose that view; success is
                    // sent only when disposeView returns normally.
                    case "dispose":
                        int disposeViewId = ((Integer) ((Map) platformArgs).get("id")).intValue();
                        try {
                            Delegate disposeDelegate =
                                    (Delegate) platformBinding.target;
                            disposeDelegate.disposeView(disposeViewId);
                            ((ResultReply) result).success(null);
                            break;
                        } catch (IllegalStateException exception) {
                            String stackTrace = Log.getStackTraceString(exception);
                            ((ResultReply) result).error("error", stackTrace, null);
                            break;
                        }
                    // Reports false when no JNI handle is attached instead of failing.
                    case "isSurfaceControlEnabled":
                        FlutterJNI flutterJNI =
                                ((io.flutter.plugin.platform.PlatformViewsController)
                                        ((Delegate) platformBinding.target).target)
                                        .flutterJNI;
                        Boolean surfaceControlEnabled = flutterJNI != null ? flutterJNI.IsSurfaceControlEnabled() : false;
                        ((ResultReply) result).success(surfaceControlEnabled);
                        break;
                    // Reads "id", "viewType" and "direction" from a map; a viewType with no
                    // factory in the registry raises IllegalStateException, which is caught below
                    // and sent back as an error.
                    case "create":
                        Map createArgs = (Map) platformArgs;
                        if (createArgs.containsKey("params")) {
                            ByteBuffer buffer = ByteBuffer.wrap((byte[]) createArgs.get("params"));
                        }
                        try {
                            int createViewId = ((Integer) createArgs.get("id")).intValue();
                            String viewType = (String) createArgs.get("viewType");
                            int createDirection = ((Integer) createArgs.get("direction")).intValue();
                            if (((io.flutter.plugin.platform.PlatformViewsController)
                                            ((Delegate) platformBinding.target).target)
                                            .registry
                                            .factories
                                            .get(viewType)
                                    == null) {
                                throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
                            }
                            throw new ClassCastException();
                        } catch (IllegalStateException exception) {
                            String stackTrace = Log.getStackTraceString(exception);
                            ((ResultReply) result).error("error", stackTrace, null);
                            break;
                        }
                    // Reads "id" and checks that "direction" is an Integer; as with clearFocus, an
                    // unknown id is logged and answered with success.
                    case "setDirection":
                        int directionViewId = (Integer) ((Map) platformArgs).get("id");
                        ((Integer) ((Map) platformArgs).get("direction")).getClass();
                        try {
                            io.flutter.plugin.platform.PlatformViewsController directionController =
                                    (io.flutter.plugin.platform.PlatformViewsController) ((Delegate) platformBinding.target).target;
                            // a known view cannot be handled on this path
                            if (directionController.platformViews.get(directionViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e(
                                    "PlatformViewsController2",
                                    "Setting direction to an unknown view with id: " + directionViewId);
                            ((ResultReply) result).success(null);
                            break;
                        } catch (IllegalStateException exception) {
                            String stackTrace = Log.getStackTraceString(exception);
                            ((ResultReply) result).error("error", stackTrace, null);
                            break;
                        }
                    // Any other platform view method is answered as not implemented.
                    default:
                        ((ResultReply) result).notImplemented();
                        break;
                }
                return;
            // Text processing calls; both supported methods hand work to the TextProcessor held as
            // the delegate.
            case 19:
                PluginHolder textHolder = (PluginHolder) this.target;
                if (textHolder.delegate == null) {
                    return;
                }
                String textMethod = call.method;
                Object textArgs = call.arguments;
                if (textMethod.equals("ProcessText.processTextAction")) {
                    try {
                        // Arguments are a list of action id, text and read-only flag in that
                        // order; the processor receives the reply object and answers it itself, so
                        // this branch sends nothing on the success path.
                        ArrayList actionArgs = (ArrayList) textArgs;
                        String actionId = (String) actionArgs.get(0);
                        String actionText = (String) actionArgs.get(1);
                        boolean readOnly = ((Boolean) actionArgs.get(2)).booleanValue();
                        ((TextProcessor) textHolder.delegate).processTextAction(actionId, actionText, readOnly, (ResultReply) result);
                        return;
                    } catch (IllegalStateException exception) {
                        String message = exception.getMessage();
                        ((ResultReply) result).error("error", message, null);
                        return;
                    }
                }
                // Any method other than the two handled here is answered as not implemented.
                if (!textMethod.equals("ProcessText.queryTextActions")) {
                    ((ResultReply) result).notImplemented();
                    return;
                }
                try {
                    // The map of available actions is sent back as given; an IllegalStateException
                    // becomes an "error" reply with its message.
                    HashMap actions = ((TextProcessor) textHolder.delegate).queryTextActions();
                    ((ResultReply) result).success(actions);
                    return;
                } catch (IllegalStateException exception) {
                    String message = exception.getMessage();
                    ((ResultReply) result).error("error", message, null);
                    return;
                }
            // Spell check; only "SpellCheck.initiateSpellCheck" is served, with a list of locale
            // then text.
            case 21:
                Binding spellBinding = (Binding) this.target;
                if (spellBinding.target == null) {
                    return;
                }
                String spellMethod = call.method;
                Object spellArgs = call.arguments;
                if (!spellMethod.equals("SpellCheck.initiateSpellCheck")) {
                    ((ResultReply) result).notImplemented();
                    return;
                }
                try {
                    ArrayList spellCheckArgs = (ArrayList) spellArgs;
                    String spellLocale = (String) spellCheckArgs.get(0);
                    String spellText = (String) spellCheckArgs.get(1);
                    ((io.flutter.plugin.editing.SpellCheckPlugin) spellBinding.target).initiateSpellCheck(spellLocale, spellText, (ResultReply) result);
                    return;
                } catch (IllegalStateException exception) {
                    String message = exception.getMessage();
                    ((ResultReply) result).error("error", message, null);
                    return;
                }
            // Text input calls; any kind without its own case lands here, so target must be a
            // PluginHolder whose delegate is a Binding around a TextInputPlugin.
            default:
                PluginHolder inputHolder = (PluginHolder) this.target;
                if (inputHolder.delegate == null) {
                    return;
                }
                String inputMethod = call.method;
                Object inputArgs = call.arguments;
                switch (inputMethod) {
                    // The boolean argument chooses commit or cancel on the autofill manager; below
                    // API 26, or with no manager, nothing happens, but success is still sent.
                    case "TextInput.finishAutofillContext":
                        Binding autofillBinding = (Binding) inputHolder.delegate;
                        boolean shouldCommit = ((Boolean) inputArgs).booleanValue();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            AutofillManager autofillManager = ((TextInputPlugin) autofillBinding.target).autofillManager;
                            if (autofillManager != null) {
                                if (shouldCommit) {
                                    autofillManager.commit();
                                } else {
                                    autofillManager.cancel();
                                }
                            }
                        }
                        ((ResultReply) result).success(null);
                        return;
                    case "TextInput.show":
                        TextInputPlugin showPlugin =
                                (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                        InputMethodManager inputMethodManager =
                                showPlugin.inputMethodManager;
                        View showView =
                                showPlugin.view;
                        InputConfig showConfig =
                                showPlugin.configuration;
                        // When the current configuration's input type has kind 11 the call exits
                        // autofill and hides the keyboard instead of showing it; otherwise the
                        // view asks for focus first, because showSoftInput acts on the focused
                        // view.
                        if (showConfig != null && showConfig.inputType.kind == 11) {
                            showPlugin.notifyViewExited();
                            inputMethodManager.hideSoftInputFromWindow(showView.getApplicationWindowToken(), 0);
                        } else {
                            showView.requestFocus();
                            inputMethodManager.showSoftInput(showView, 0);
                        }
                        ((ResultReply) result).success(null);
                        return;
                    // The JSON argument is turned into an EditingState and applied; a parse
                    // failure becomes an "error" reply with the exception message.
                    case "TextInput.setEditingState":
                        try {
                            JSONObject editingState = (JSONObject) inputArgs;
                            ((Binding) inputHolder.delegate).setEditingState(EditingState.fromJson(editingState));
                            ((ResultReply) result).success(null);
                            return;
                        } catch (JSONException exception) {
                            String message = exception.getMessage();
                            ((ResultReply) result).error("error", message, null);
                            return;
                        }
                    // "platformViewId" is required and "usesVirtualDisplay" defaults to false. The
                    // virtual-display path focuses the view, sets an input target of type 3 and
                    // restarts input at once; the other path sets type 4 and drops the last input
                    // connection without restarting.
                    case "TextInput.setPlatformViewClient":
                        try {
                            JSONObject clientArgs = (JSONObject) inputArgs;
                            int platformViewId = clientArgs.getInt("platformViewId");
                            boolean usesVirtualDisplay = clientArgs.optBoolean("usesVirtualDisplay", false);
                            TextInputPlugin clientPlugin =
                                    (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                            View clientView = clientPlugin.view;
                            if (usesVirtualDisplay) {
                                clientView.requestFocus();
                                clientPlugin.inputTarget =
                                        new InputTarget(3, platformViewId);
                                clientPlugin.inputMethodManager.restartInput(clientView);
                                clientPlugin.restartInputPending = false;
                            } else {
                                clientPlugin.inputTarget =
                                        new InputTarget(
                                                4, platformViewId);
                                clientPlugin.lastInputConnection = null;
                            }
                            ((ResultReply) result).success(null);
                            return;
                        } catch (JSONException exception) {
                            String message = exception.getMessage();
                            ((ResultReply) result).error("error", message, null);
                            return;
                        }
                    // Resets the text client unless the current target has type 3, the type set
                    // for virtual-display clients above; in that case nothing is cleared, but
                    // success is still sent.
                    case "TextInput.clearClient":
                        TextInputPlugin clearPlugin =
                                (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                        View clearView = clearPlugin.view;
                        if (clearPlugin.inputTarget.type != 3) {
                            clearPlugin.editable.removeListener(clearPlugin);
                            clearPlugin.notifyViewExited();
                            clearPlugin.configuration = null;
                            clearPlugin.setAutofillConfiguration(null);
                            // After the reset the target is type 1 with id 0, the state that hide
                            // and later setPlatformViewClient calls compare against.
                            clearPlugin.inputTarget = new InputTarget(1, 0);
                            clearPlugin.editableRect = null;
                            WindowInsetsState insets =
                                    RootInsets.of(clearView);
                            // Input is restarted only when insets are known and the IME reports not
                            // visible. With null insets the restart is skipped.
                            if (insets != null && !insets.impl.isVisible(WindowInsets.Type.ime())) {
                                clearPlugin.inputMethodManager.restartInput(clearView);
                            }
                        }
                        ((ResultReply) result).success(null);
                        return;
                    // "action" and "data" are both required, and a missing key is answered with an
                    // error. An empty data string sends no bundle, so "" gives a null bundle while
                    // "x" gives a bundle holding data "x".
                    case "TextInput.sendAppPrivateCommand":
                        try {
                            JSONObject commandArgs = (JSONObject) inputArgs;
                            String action = commandArgs.getString("action");
                            String data = commandArgs.getString("data");
                            Bundle bundle = data != null && !data.isEmpty() ? new Bundle() : null;
                            if (bundle != null) {
                                bundle.putString("data", data);
                            }
                            TextInputPlugin commandPlugin =
                                    (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                            commandPlugin.inputMethodManager.sendAppPrivateCommand(commandPlugin.view, action, bundle);
                            ((ResultReply) result).success(null);
                            return;
                        } catch (JSONException exception) {
                            String message = exception.getMessage();
                            ((ResultReply) result).error("error", message, null);
                            return;
                        }
                    // "transform" must hold at least 16 numbers, which are copied in order; a
                    // shorter array throws JSONException inside the loop and is answered with an
                    // error, and any extra entries are ignored.
                    case "TextInput.setEditableSizeAndTransform":
                        try {
                            JSONObject sizeArgs = (JSONObject) inputArgs;
                            double width = sizeArgs.getDouble("width");
                            double height = sizeArgs.getDouble("height");
                            JSONArray transformArray = sizeArgs.getJSONArray("transform");
                            double[] transform = new double[16];
                            for (int index = 0; index < 16; index++) {
                                transform[index] = transformArray.getDouble(index);
                            }
                            ((Binding) inputHolder.delegate).setEditableSizeAndTransform(width, height, transform);
                            ((ResultReply) result).success(null);
                            return;
                        } catch (JSONException exception) {
                            String message = exception.getMessage();
                            ((ResultReply) result).error("error", message, null);
                            return;
                        }
                    // Reports the editable area to autofill only on API 26 and later with both a
                    // manager and an autofill configuration present; otherwise it just answers
                    // success.
                    case "TextInput.requestAutofill":
                        TextInputPlugin autofillPlugin =
                                (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                        View autofillView = autofillPlugin.view;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && autofillPlugin.autofillManager != null
                                && autofillPlugin.autofillConfiguration != null) {
                            String uniqueId = autofillPlugin.configuration.autofill.uniqueId;
                            int[] location = new int[2];
                            autofillView.getLocationOnScreen(location);
                            // The editable rect is relative to the view, so it is shifted by the
                            // view's screen position: a rect (10,20,110,60) in a view placed at
                            // (0,300) becomes (10,320,110,360). The virtual id passed with it is
                            // the hash code of the field's unique id.
                            Rect rect = new Rect(autofillPlugin.editableRect);
                            rect.offset(location[0], location[1]);
                            autofillPlugin.autofillManager.notifyViewEntered(autofillView, uniqueId.hashCode(), rect);
                        }
                        ((ResultReply) result).success(null);
                        return;
                    // A type 4 target, the non-virtual platform view client, only exits autofill;
                    // every other target also hides the keyboard from the view's window.
                    case "TextInput.hide":
                        TextInputPlugin hidePlugin =
                                (TextInputPlugin) ((Binding) inputHolder.delegate).target;
                        if (hidePlugin.inputTarget.type == 4) {
                            hidePlugin.notifyViewExited();
                        } else {
                            View hideView = hidePlugin.view;
                            hidePlugin.notifyViewExited();
                            hidePlugin.inputMethodManager.hideSoftInputFromWindow(hideView.getApplicationWindowToken(), 0);
                        }
                        ((ResultReply) result).success(null);
                        return;
                    // Arguments are a two-element array of client id and configuration JSON; a
                    // JSON or missing-field failure while parsing the configuration is answered
                    // with an error before setClient runs.
                    case "TextInput.setClient":
                        try {
                            JSONArray clientArray = (JSONArray) inputArgs;
                            ((Binding) inputHolder.delegate).setClient(clientArray.getInt(0), InputConfig.fromJson(clientArray.getJSONObject(1)));
                            ((ResultReply) result).success(null);
                            return;
                        } catch (JSONException | NoSuchFieldException exception) {
                            String message = exception.getMessage();
                            ((ResultReply) result).error("error", message, null);
                            return;
                        }
                    default:
                        ((ResultReply) result).notImplemented();
                        return;
                }
        }
    }

    /**
     * The holder stores a marker object in place of null, so the marker is turned back into null
     * before the cast; callers get null or a real StoreState.
     */
    public StoreState getState() {
        StateHolder holder = (StateHolder) this.target;
        Object value = StateHolder.VALUE_UPDATER.get(holder);
        if (value == Markers.NULL) {
            value = null;
        }
        return (StoreState) value;
    }

    /**
     * Stored values are merged by version, not overwritten. Read-error and unset states are always
     * replaced, a data state is replaced only by a strictly higher version, and a final state
     * is kept. Any other state type throws. For example, stored version 3 and new version 3 keeps
     * the stored value.
     */
    public void setState(StoreState newState) {
        NullChecks.checkParameter(newState, "newState");
        StateHolder holder = (StateHolder) this.target;
        Object current;
        Object update;
        // retry until the stored state is swapped atomically
        do {
            // Each pass reads the stored object afresh, so a competing write between read and swap
            // simply makes the loop recompute the merge.
            current = StateHolder.VALUE_UPDATER.get(holder);
            update = Markers.NULL;
            if (current == update) {
                current = null;
            }
            StoreState state = (StoreState) current;
            if (!(state instanceof ReadErrorState) && !NullChecks.areEqual(state, UnsetState.INSTANCE)) {
                if (state instanceof DataState) {
                    if (newState.version > state.version) {
                        state = newState;
                    }
                } else if (!(state instanceof FinalState)) {
                    throw new NoBranchException();
                }
            } else {
                state = newState;
            }
            // The expected value must be the exact object read, so a null read is mapped back to
            // the marker before the compare-and-set. For example, a stored data state at version 2
            // with new version 5 stores the new state, while new version 2 over stored version 5
            // writes the stored object back unchanged.
            if (current == null) {
                current = update;
            }
            if (state != null) {
                update = state;
            }
        } while (!holder.compareAndSet(current, update));
    }

    /**
     * Holds both this instance's monitor and the storage lock while every stored preference is
     * removed in one editor commit.
     */
    public synchronized void clearPreferences() {
        SignInStorage storage = (SignInStorage) this.target;
        ReentrantLock lock = storage.lock;
        lock.lock();
        try {
            storage.prefs.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Installs a DefaultFactory in the shared registry when none is set; this check runs outside
     * ContextRegistry.LOCK, and the empty synchronized block only acquires and releases that lock.
     */
    public Object getPhenotypeContext() {
        if (ContextRegistry.factory == null) {
            ContextRegistry.factory = new DefaultFactory();
        }
        synchronized (ContextRegistry.LOCK) {
        }
        // always fails once the factory is in place
        throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
    }

    /**
     * Kind 3 encodes the consent map as "1" followed by one code per ConsentType in enum order, so
     * the string is always one longer than the number of types and a missing entry writes the
     * UNSET code. Kind 9 wraps its string target in angle brackets, so "abc" becomes "<abc>".
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    ConsentSource source = (ConsentSource) ((EnumMap) this.target).get(consentType);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    sb.append(source.code);
                }
                return sb.toString();
            case 9:
                return "<" + ((String) this.target) + ">";
            default:
                return super.toString();
        }
    }

    /**
     * Must run on the worker thread. When the session has timed out at the current wall-clock
     * time, the new-session flag is set, and the session starts at once only if the process
     * currently reports foreground importance.
     */
    public void checkForeground() {
        SessionComponent component = (SessionComponent) this.target;
        component.checkOnWorkerThread();
        MeasurementService service = component.service;
        MeasurementPrefs prefs = service.prefs;
        MeasurementService.checkPrefs(prefs);
        Clock clock = service.clock;
        clock.getClass();
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            MeasurementPrefs currentPrefs = service.prefs;
            MeasurementService.checkPrefs(currentPrefs);
            currentPrefs.newSessionFlag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // In the background only the flag is set, and the session starts on the next
            // maybeStartSession.
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                MeasurementLog log = service.log;
                MeasurementService.checkLog(log);
                log.verbose.log("Detected application was in foreground");
                clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * The log is checked before use, so an uninitialized log fails here instead of returning an
     * answer.
     */
    public boolean isDebugLoggable() {
        MeasurementService service = (MeasurementService) this.target;
        MeasurementLog log = service.log;
        MeasurementService.checkLog(log);
        // Reports whether debug output is enabled for the log's tag.
        return Log.isLoggable(log.getTag(), Log.DEBUG);
    }

    /**
     * Records activity at the given time and starts a session when one is due. A timeout sets the
     * new-session flag and resets the activity tracker; the timeout test runs before
     * lastActiveTime is overwritten with this timestamp. A flag left set earlier, for example by
     * checkForeground in the background, also starts a session here.
     */
    public void maybeStartSession(long timestamp) {
        SessionComponent component = (SessionComponent) this.target;
        component.checkOnWorkerThread();
        component.checkInitialized();
        MeasurementService service = component.service;
        MeasurementPrefs prefs = service.prefs;
        MeasurementService.checkPrefs(prefs);
        if (prefs.isSessionTimedOut(timestamp)) {
            MeasurementService.checkPrefs(prefs);
            prefs.newSessionFlag.set(true);
            service.getActivityTracker().reset();
        }
        MeasurementService.checkPrefs(prefs);
        prefs.lastActiveTime.set(timestamp);
        if (prefs.newSessionFlag.get()) {
            startSession(timestamp);
        }
    }

    /**
     * Maps a numeric consent code to its source: -30 gives TCF, -20 and 0 give API, -10 gives
     * MANIFEST, 30 gives INITIALIZATION, and any other value, such as 20, gives UNSET. The result
     * overwrites that type's entry.
     */
    public void setConsentFromCode(ConsentType consentType, int code) {
        ConsentSource source;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    source = ConsentSource.MANIFEST;
                } else if (code != 0) {
                    source = code != 30 ? ConsentSource.UNSET : ConsentSource.INITIALIZATION;
                } else {
                    source = ConsentSource.API;
                }
            } else {
                source = ConsentSource.API;
            }
        } else {
            source = ConsentSource.TCF;
        }
        ((EnumMap) this.target).put(consentType, source);
    }

    /**
     * Does nothing when the service is disabled. Otherwise the session id is the timestamp in
     * whole seconds, so 12,345 ms gives 12; the id is set as a user property, stored in prefs, and
     * logged with a session event, and the new-session flag is cleared.
     */
    public void startSession(long timestamp) {
        SessionComponent component = (SessionComponent) this.target;
        component.checkOnWorkerThread();
        MeasurementService service = component.service;
        if (service.isEnabled()) {
            MeasurementPrefs prefs = service.prefs;
            MeasurementService.checkPrefs(prefs);
            prefs.lastActiveTime.set(timestamp);
            service.clock.getClass();
            // elapsedRealtime counts milliseconds since boot, so this logged time is separate from
            // the wall-clock timestamp used for the id.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            MeasurementLog log = service.log;
            MeasurementService.checkLog(log);
            log.verbose.logValue(elapsedRealtime, "Session started, time");
            long sessionId = timestamp / 1000L;
            EventLogger eventLogger = service.eventLogger;
            MeasurementService.checkComponent(eventLogger);
            eventLogger.setUserProperty(timestamp, sessionId, "auto", "_sid");
            MeasurementService.checkPrefs(prefs);
            prefs.sessionId.set(sessionId);
            prefs.newSessionFlag.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            MeasurementService.checkComponent(eventLogger);
            eventLogger.logEvent(timestamp, bundle, "auto", "_s");
            // A second event carrying the stored value is logged only when that value is
            // non-empty.
            String storedValue = prefs.storedValue.get();
            if (!TextUtils.isEmpty(storedValue)) {
                Bundle extraBundle = new Bundle();
                extraBundle.putString("_ffr", storedValue);
                MeasurementService.checkComponent(eventLogger);
                eventLogger.logEvent(timestamp, extraBundle, "auto", "_ssr");
            }
        }
    }

    /**
     * Overwrites the consent source for one type without any merging.
     */
    public void setConsentState(ConsentType consentType, ConsentSource source) {
        ((EnumMap) this.target).put(consentType, source);
    }

    /**
     * Kind 5; the chained constructor first stores the config, which is then replaced by the
     * service, so only the service is kept.
     */
    public PlatformDispatcher(ServiceConfig config, MeasurementService service) {
        this(5, config);
        this.target = service;
    }

    /**
     * Kind 7 keeps only the non-null application context. Any other kind, including 0 from
     * getInstance, loads the shared sign-in storage, refreshes it, and when a default account is
     * stored parses that account's saved options; the parse result is dropped and a JSONException
     * is ignored.
     */
    public PlatformDispatcher(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                Require.notNull(context);
                Context applicationContext = context.getApplicationContext();
                Require.notNull(applicationContext);
                this.target = applicationContext;
                break;
            default:
                SignInStorage storage = SignInStorage.getInstance(context);
                this.target = storage;
                storage.refresh();
                String account = storage.getValue("defaultGoogleSignInAccount");
                if (!TextUtils.isEmpty(account)) {
                    String options = storage.getValue(SignInStorage.prefixedKey("googleSignInOptions", account));
                    if (options != null) {
                        try {
                            GoogleSignInOptions.fromJson(options);
                        } catch (JSONException ignored) {
                        }
                    }
                }
                break;
        }
    }

    /**
     * Kind 20 registers a call handler on "flutter/scribe" and leaves target null; every other
     * kind creates the "flutter/navigation" channel, stores it as target, and attaches a TaskQueue
     * handler.
     */
    public PlatformDispatcher(EngineMessenger binaryMessenger, int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                Delegate scribeDelegate = new Delegate(16, this);
                new CallChannel(binaryMessenger, "flutter/scribe", JsonCallCodec.INSTANCE, null).setCallHandler(scribeDelegate);
                break;
            default:
                TaskQueue navigationHandler = new TaskQueue(17);
                CallChannel navigationChannel = new CallChannel(binaryMessenger, "flutter/navigation", JsonCallCodec.INSTANCE, null);
                this.target = navigationChannel;
                navigationChannel.setCallHandler(navigationHandler);
                break;
        }
    }

    /**
     * Kind 25; the chained constructor's store is replaced by an adapter that wraps it.
     */
    public PlatformDispatcher(DataStoreSource store) {
        this(25, store);
        this.target = new StoreAdapter(store);
    }

    /**
     * Kind 3; the given settings are copied into a new EnumMap, so later changes to the caller's
     * map do not reach toString or the consent setters.
     */
    public PlatformDispatcher(EnumMap<ConsentType, ConsentSource> initialConsentSettings) {
        this(3, initialConsentSettings);
        EnumMap<ConsentType, ConsentSource> enumMap = new EnumMap<>(ConsentType.class);
        this.target = enumMap;
        enumMap.putAll(initialConsentSettings);
    }

    /**
     * Kind 13 starts a StateHolder at the unset state, which setState always replaces; any other
     * kind starts with an empty consent map.
     */
    public PlatformDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                this.target = new StateHolder(UnsetState.INSTANCE);
                break;
            default:
                EnumMap<ConsentType, ConsentSource> enumMap = new EnumMap<>(ConsentType.class);
                this.target = enumMap;
                break;
        }
    }

}
