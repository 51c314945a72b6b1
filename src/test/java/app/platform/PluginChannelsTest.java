/*
 * Tests dispatcher kinds wired to real plugin objects: platform views, localization, text
 * processing, spell check and a task queue. Calls go either directly through Calls.call, where
 * errors come back as "error: message" strings, or as JSON bytes through a messenger. Several
 * tests also show that an empty holder or binding leaves a call unanswered.
 */
package app.platform;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import bridge.Binding;
import channel.CallChannel;
import channel.JsonCallCodec;
import core.Delegate;
import engine.IncomingDispatcher;
import io.flutter.plugin.editing.SpellCheckPlugin;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import measurement.TaskQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.PluginHolder;
import textaction.TextProcessor;

@RunWith(RobolectricTestRunner.class)
public class PluginChannelsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a HashMap from alternating key and value arguments; each key must be a String, and an
     * odd count fails on the missing value.
     */
    private static Map<String, Object> map(Object... entries) {
        Map<String, Object> map = new HashMap<>();
        for (int index = 0; index < entries.length; index += 2) {
            map.put((String) entries[index], entries[index + 1]);
        }
        return map;
    }

    @Test
    public void platformViewsAnswerForUnknownViewsAndDisposeKnownOnes() {
        PlatformViewsController controller = new PlatformViewsController(app, null);
        View view = new View(app);
        // Gives the view a parent so the test can check that dispose detaches it.
        new FrameLayout(app).addView(view);
        controller.platformViews.put(8, view);
        PlatformDispatcher views = new PlatformDispatcher(18, new Binding(new Delegate(0, controller)));

        // View 7 is not registered, yet calls on it still succeed with null.
        assertEquals(singletonList(null), Calls.call(views, "clearFocus", 7));
        assertEquals(singletonList(null), Calls.call(views, "setDirection", map("id", 7, "direction", 1)));
        // A touch call is a 16-element positional list; aimed at the unknown view 7, it still
        // replies null.
        assertEquals(singletonList(null), Calls.call(views, "touch",
                asList(7, 1.0, 2.0, 0, 0, null, null, 0, 0, 1.0, 1.0, 0, 0, 0, 0, 0L)));
        // Disposing view 8 removes it from the controller's map and from its parent.
        assertEquals(singletonList(null), Calls.call(views, "dispose", map("id", 8)));
        assertNull(controller.platformViews.get(8));
        assertNull(view.getParent());
        assertEquals(singletonList(false), Calls.call(views, "isSurfaceControlEnabled", null));
        // Creating a view of an unregistered type replies with an error whose message names that
        // type.
        String created = (String) Calls.call(views, "create", map("id", 1, "viewType", "nope", "direction", 0)).get(0);
        assertTrue(created.contains("unregistered type: nope"));
        assertEquals(singletonList("notImplemented"), Calls.call(views, "other", null));
        // With no delegate in the binding, the call gets no reply at all.
        assertEquals(emptyList(), Calls.call(new PlatformDispatcher(18, new Binding(null)), "clearFocus", 7));
    }

    @Test
    public void localizationReadsStringResourcesInTheGivenLocale() {
        // Reporting the package name "android" points resource lookups at the framework's strings,
        // which hold a cancel key in English and in French.
        Context framework = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        PlatformDispatcher messenger = new PlatformDispatcher(0, new IncomingDispatcher());
        new CallChannel(messenger, "flutter/localization", JsonCallCodec.INSTANCE, null)
                .setCallHandler(new PlatformDispatcher(16, new PluginHolder(null, new Delegate(0, framework))));
        String call = "{\"method\":\"Localization.getStringResource\",\"args\":";

        // Without a locale the key resolves to Cancel; with fr it resolves to Annuler.
        assertEquals(singletonList("[\"Cancel\"]"), Calls.send(messenger, "flutter/localization", call + "{\"key\":\"cancel\"}}"));
        assertEquals(singletonList("[\"Annuler\"]"),
                Calls.send(messenger, "flutter/localization", call + "{\"key\":\"cancel\",\"locale\":\"fr\"}}"));
        // An unknown key replies [null], a missing key argument gives an error, and an unknown
        // method gives a null reply.
        assertEquals(singletonList("[null]"), Calls.send(messenger, "flutter/localization", call + "{\"key\":\"no_such_key\"}}"));
        assertTrue(Calls.send(messenger, "flutter/localization", call + "{}}").get(0).startsWith("[\"error\""));
        assertEquals(singletonList(null), Calls.send(messenger, "flutter/localization", "{\"method\":\"other\"}"));
        assertEquals(emptyList(), Calls.call(new PlatformDispatcher(16, new PluginHolder(null, null)), "other", null));
    }

    @Test
    public void textProcessingListsAndStartsTheActivities() {
        // Registers two activities for ACTION_PROCESS_TEXT with type text/plain, the same intent
        // TextProcessor queries, each labelled with its short name.
        for (String name : asList("Translate", "Search")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example";
            info.activityInfo.name = "com.example." + name;
            info.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info);
        }
        PlatformDispatcher text = new PlatformDispatcher(19, new PluginHolder(null, new TextProcessor(app)));

        // queryTextActions maps each activity's class name to its label.
        assertEquals(singletonList(map("com.example.Translate", "Translate", "com.example.Search", "Search")),
                Calls.call(text, "ProcessText.queryTextActions", null));
        // processTextAction takes [id, text, readOnly]; the started intent targets that activity
        // and carries the text and the read-only flag as extras.
        assertEquals(singletonList(null), Calls.call(text, "ProcessText.processTextAction",
                new ArrayList<>(asList("com.example.Search", "hello", true))));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.Search", started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(started.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false));
        // An id that matches no activity gets an error reply, and no activity is started.
        String unknown = (String) Calls.call(text, "ProcessText.processTextAction",
                new ArrayList<>(asList("nope", "hello", false))).get(0);
        assertTrue(unknown.startsWith("error: "));
    }

    @Test
    public void spellCheckWithoutASpellCheckerIsAnError() {
        // With no spell checker available for en_US, the call replies with an error naming that
        // locale.
        List<Object> replies = Calls.call(new PlatformDispatcher(21, new Binding(new SpellCheckPlugin(app))),
                "SpellCheck.initiateSpellCheck", new ArrayList<>(asList("en_US", "helo wrld")));
        assertEquals(singletonList("error: No spell checker for locale en_US"), replies);
    }

    @Test
    public void taskQueueKindAnswersNothing() {
        // Kind 15 with a TaskQueue gives no reply at all, not even null.
        assertEquals(emptyList(), Calls.call(new PlatformDispatcher(15, new TaskQueue(0)), "any", null));
    }
}
