/*
 * Runs the documented usage once and only prints results, asserting nothing: a localization call
 * sent as JSON bytes with its reply printed, a consent state printed in its encoded form, and a
 * session started on a worker thread, whose stored id is then printed.
 */
package app.platform;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import channel.CallChannel;
import channel.JsonCallCodec;
import core.Delegate;
import engine.IncomingDispatcher;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.concurrent.Executors;
import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.MeasurementService;
import measurement.SessionComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.PluginHolder;

/** The README's example, run only when asked: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // A messenger, and the localization channel on it. The framework's strings stand in for
        // the app's own.
        PlatformDispatcher messenger = new PlatformDispatcher(0, new IncomingDispatcher());
        Context strings = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        new CallChannel(messenger, "flutter/localization", JsonCallCodec.INSTANCE, null)
                .setCallHandler(new PlatformDispatcher(16, new PluginHolder(null, new Delegate(0, strings))));
        // Asks for the cancel string in French; the localization test expects this call to answer
        // ["Annuler"].
        String call = "{\"method\":\"Localization.getStringResource\",\"args\":{\"key\":\"cancel\",\"locale\":\"fr\"}}";
        messenger.send("flutter/localization", ByteBuffer.wrap(call.getBytes(StandardCharsets.UTF_8)),
                reply -> System.out.println("reply: " + StandardCharsets.UTF_8.decode(reply)));

        EnumMap<ConsentType, ConsentSource> consent = new EnumMap<>(ConsentType.class);
        consent.put(ConsentType.AD_STORAGE, ConsentSource.API);
        // Printing this dispatcher shows the consent state as its encoded string.
        System.out.println("consent: " + new PlatformDispatcher(consent));

        // Sessions run on a worker thread.
        MeasurementService service = new MeasurementService(app);
        PlatformDispatcher sessions = new PlatformDispatcher(0, new SessionComponent(service));
        // Session starts throw on the main thread, so this one goes to a single-thread executor,
        // and get() waits for it to finish so that the id printed next is already stored.
        Executors.newSingleThreadExecutor().submit(() -> sessions.maybeStartSession(System.currentTimeMillis())).get();
        System.out.println("session id: " + service.prefs.sessionId.get());
    }
}
