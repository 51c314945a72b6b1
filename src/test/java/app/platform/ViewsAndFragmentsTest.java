/*
 * Tests PlatformDispatcher under Robolectric. Each test builds a dispatcher around a single host
 * object, such as a view, a renderer host, a dialog, a fragment host or a stream registration, and
 * then calls it. The checks read that host's state back, or the log output the calls leave, so
 * they show what each call changes on its host.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import activity.ActivityOutcome;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import androidx.lifecycle.LifecycleOwner;
import channel.EventEmitter;
import embedding.HostView;
import embedding.SurfaceHost;
import fragment.DialogItem;
import fragment.FragmentHost;
import fragment.FragmentItem;
import fragment.LaunchRecord;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import plugin.PluginHolder;
import reply.StreamRegistration;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndFragmentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pointerIconFollowsTheShapeName() {
        HostView view = new HostView(app);
        // The pointer calls change the icon of the HostView passed in here, so the assertions read
        // it back from that view.
        PlatformDispatcher pointer = new PlatformDispatcher(0, new PluginHolder(view, null));
        pointer.setPointerIcon("click");
        assertEquals(1002, view.getPointerIcon().getType());
        pointer.setPointerIcon("resizeDownLeft");
        assertEquals(1016, view.getPointerIcon().getType());
        pointer.setPointerIcon("none");
        assertEquals(0, view.getPointerIcon().getType());
        // A name with no matching shape does not throw; it sets the same fixed type as any other
        // unmatched name would.
        pointer.setPointerIcon("no such shape");
        assertEquals(1000, view.getPointerIcon().getType());
    }

    @Test
    public void decodeImageDecodesPngAndGivesNullForBadBytes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PlatformDispatcher decoder = new PlatformDispatcher(0, null);
        Bitmap bitmap = decoder.decodeImage(ByteBuffer.wrap(png.toByteArray()), null);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // Three arbitrary bytes are not a decodable image, so the decoder gives null here rather
        // than throwing.
        assertNull(decoder.decodeImage(ByteBuffer.wrap(new byte[] {1, 2, 3}), null));
    }

    @Test
    public void rendererGetsTheListenerOnAttachOnly() {
        FlutterRenderer first = new FlutterRenderer();
        FlutterRenderer second = new FlutterRenderer();
        Object listener = new Object();
        SurfaceHost host = new SurfaceHost(new View(app), first, listener);
        PlatformDispatcher surface = new PlatformDispatcher(0, host);
        surface.attachRenderer();
        assertTrue(first.listeners.contains(listener));
        // Swapping renderers only takes the listener off the old one; the new renderer gets it at
        // the next attachRenderer, which is why both sets are empty at this point.
        surface.setRenderer(second);
        assertTrue(first.listeners.isEmpty());
        assertTrue(second.listeners.isEmpty());
        surface.attachRenderer();
        assertTrue(second.listeners.contains(listener));
        // Detaching does more than drop the listener: it also clears the host's renderer field and
        // sets the view's alpha to 0.
        surface.detachRenderer();
        assertTrue(second.listeners.isEmpty());
        assertNull(host.renderer);
        assertEquals(0f, host.view.getAlpha(), 0f);
    }

    @Test
    public void dialogWithoutViewFailsOnlyForAnOwner() {
        DialogItem dialog = new DialogItem();
        PlatformDispatcher check = new PlatformDispatcher(0, dialog);
        // Any non-null owner will do; its lifecycle is never read, because only the null check
        // matters to onChanged.
        LifecycleOwner owner = () -> null;
        check.onChanged(owner);
        dialog.viewRequired = true;
        // A null owner passes even when a view is required; only a real owner with viewRequired
        // set throws.
        check.onChanged(null);
        assertThrows(IllegalStateException.class, () -> check.onChanged(owner));
    }

    @Test
    public void activityResultGoesToTheLastLauncher() {
        List<String> delivered = new ArrayList<>();
        FragmentHost host = new FragmentHost();
        host.store.active.put("f1", new FragmentItem() {
            @Override
            public void deliverResult(int requestCode, int resultCode, Intent data) {
                delivered.add(requestCode + "/" + resultCode + "/" + data.getAction());
            }
        });
        // Results go to the last record first. Here that is f1/9, so the first result reads
        // "9/-1/done". The next result hits "gone", which is not in the active store, so it is
        // logged and dropped. After that, f1/7 takes "7/0/first".
        host.launchedFragments.add(new LaunchRecord("f1", 7));
        host.launchedFragments.add(new LaunchRecord("gone", 8));
        host.launchedFragments.add(new LaunchRecord("f1", 9));
        PlatformDispatcher results = new PlatformDispatcher(0, host);

        results.onActivityResult(new ActivityOutcome(-1, new Intent("done")));
        assertEquals(List.of("9/-1/done"), delivered);
        results.onActivityResult(new ActivityOutcome(-1, new Intent("lost")));
        results.onActivityResult(new ActivityOutcome(0, new Intent("first")));
        assertEquals(List.of("9/-1/done", "7/0/first"), delivered);
        // With every record used up, this result only logs that no activity was started for a
        // result, and nothing more is delivered.
        results.onActivityResult(new ActivityOutcome(0, null));
        String log = ShadowLog.getLogsForTag("FragmentManager").toString();
        assertTrue(log.contains("unknown Fragment gone"));
        assertTrue(log.contains("No Activities were started for result"));
    }

    @Test
    public void streamHandlerSetsAndClearsTheSink() {
        StreamRegistration registration = new StreamRegistration(new StreamRegistration.Owner());
        PlatformDispatcher stream = new PlatformDispatcher(0, registration);
        // An empty anonymous emitter is enough, because the test only checks the identity of the
        // sink that onListen stores.
        EventEmitter sink = new EventEmitter() { };
        stream.onListen(null, sink);
        assertSame(sink, registration.owner.eventSink);
        stream.onCancel(null);
        assertNull(registration.owner.eventSink);
    }
}
