/*
 * Tests the text input plugin through JSON calls on the flutter/textinput channel. setUp gives the
 * plugin a focusable view in a real activity, so show can focus it and raise the soft keyboard,
 * which the shadow input method manager reports. send wraps a method name and raw JSON arguments
 * into one call.
 */
package app.platform;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Selection;
import android.view.View;
import bridge.Binding;
import channel.CallChannel;
import channel.JsonCallCodec;
import engine.IncomingDispatcher;
import io.flutter.plugin.editing.TextInputPlugin;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import plugin.PluginHolder;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    private final PlatformDispatcher messenger = new PlatformDispatcher(0, new IncomingDispatcher());
    private View view;
    private TextInputPlugin plugin;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        view.setFocusableInTouchMode(true);
        activity.setContentView(view);
        plugin = new TextInputPlugin(view);
        // Registering on flutter/textinput replaces any earlier handler, which the last test
        // relies on.
        new CallChannel(messenger, "flutter/textinput", JsonCallCodec.INSTANCE, null)
                .setCallHandler(new PlatformDispatcher(0, new PluginHolder(null, new Binding(plugin))));
    }

    private List<String> send(String method, String args) {
        return Calls.send(messenger, "flutter/textinput", "{\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    /**
     * Builds setClient arguments for client id 3 with the given TextInputType name, e.g. text
     * gives TextInputType.text.
     */
    private static String client(String type) {
        return "[3,{\"inputType\":{\"name\":\"TextInputType." + type + "\"}}]";
    }

    @Test
    public void setClientThenShowAndHideTheKeyboard() {
        assertEquals(singletonList("[null]"), send("TextInput.setClient", client("text")));
        // setClient stores target type 2 with client id 3, and TextInputType.text parses to kind
        // 0.
        assertEquals(2, plugin.inputTarget.type);
        assertEquals(3, plugin.inputTarget.id);
        assertEquals(0, plugin.configuration.inputType.kind);
        send("TextInput.show", "null");
        assertTrue(view.isFocused());
        assertTrue(shadowOf(plugin.inputMethodManager).isSoftInputVisible());
        send("TextInput.hide", "null");
        assertFalse(shadowOf(plugin.inputMethodManager).isSoftInputVisible());

        // With input type none, show does not raise the keyboard.
        send("TextInput.setClient", client("none"));
        send("TextInput.show", "null");
        assertFalse(shadowOf(plugin.inputMethodManager).isSoftInputVisible());
    }

    @Test
    public void editingStateAndTransformReachThePlugin() {
        // Sets the editable's text and takes its selection from selectionBase and selectionExtent.
        send("TextInput.setEditingState",
                "{\"text\":\"hello\",\"selectionBase\":1,\"selectionExtent\":4,\"composingBase\":-1,\"composingExtent\":-1}");
        assertEquals("hello", plugin.editable.toString());
        assertEquals(1, Selection.getSelectionStart(plugin.editable));
        assertEquals(4, Selection.getSelectionEnd(plugin.editable));

        send("TextInput.setEditableSizeAndTransform",
                "{\"width\":100,\"height\":40,\"transform\":[1,0,0,0,0,1,0,0,0,0,1,0,10,20,0,1]}");
        assertEquals(new Rect(10, 20, 110, 60), plugin.editableRect);
    }

    @Test
    public void platformViewClientsAutofillAndPrivateCommands() {
        String[] command = new String[2];
        // Captures the action and data string that the plugin hands to the input method manager.
        shadowOf(plugin.inputMethodManager).setAppPrivateCommandListener((target, action, data) -> {
            command[0] = action;
            command[1] = data.getString("data");
        });
        assertEquals(singletonList("[null]"), send("TextInput.sendAppPrivateCommand", "{\"action\":\"a\",\"data\":\"d\"}"));
        assertEquals("a", command[0]);
        assertEquals("d", command[1]);
        // Autofill requests and both finishAutofillContext values reply null.
        assertEquals(singletonList("[null]"), send("TextInput.requestAutofill", "null"));
        assertEquals(singletonList("[null]"), send("TextInput.finishAutofillContext", "true"));
        assertEquals(singletonList("[null]"), send("TextInput.finishAutofillContext", "false"));

        // A virtual-display platform view client is target type 3, and clearClient leaves it in
        // place.
        send("TextInput.setPlatformViewClient", "{\"platformViewId\":5,\"usesVirtualDisplay\":true}");
        assertEquals(3, plugin.inputTarget.type);
        assertEquals(5, plugin.inputTarget.id);
        send("TextInput.clearClient", "null");
        assertEquals(3, plugin.inputTarget.type);

        // Without usesVirtualDisplay the client is type 4; clearClient then resets to type 1,
        // drops the editable rect and detaches the editable's listener.
        send("TextInput.setPlatformViewClient", "{\"platformViewId\":5}");
        assertEquals(4, plugin.inputTarget.type);
        // A non-null rect is set first, so the later null check shows that clearClient cleared it.
        plugin.editableRect = new Rect();
        send("TextInput.clearClient", "null");
        assertEquals(1, plugin.inputTarget.type);
        assertNull(plugin.editableRect);
        assertNull(plugin.editable.listener);
    }

    @Test
    public void badArgumentsGetErrorRepliesAndUnknownCallsNone() {
        // An unknown input type, missing selection fields and a too-short transform each give an
        // error reply, while an unknown method gets a null reply.
        assertTrue(send("TextInput.setClient", client("nope")).get(0).startsWith("[\"error\",\"No such input type"));
        assertTrue(send("TextInput.setEditingState", "{\"text\":\"x\"}").get(0).startsWith("[\"error\""));
        assertTrue(send("TextInput.setEditableSizeAndTransform", "{\"width\":1,\"height\":1,\"transform\":[1,0]}")
                .get(0).startsWith("[\"error\""));
        assertEquals(singletonList(null), send("TextInput.other", "null"));

        // A handler over an empty holder leaves calls unanswered.
        new CallChannel(messenger, "flutter/textinput", JsonCallCodec.INSTANCE, null)
                .setCallHandler(new PlatformDispatcher(0, new PluginHolder(null, null)));
        assertEquals(emptyList(), send("TextInput.show", "null"));
    }
}
