package textaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import java.util.HashMap;
import reply.ResultReply;

/** The activities that process plain text (Intent.ACTION_PROCESS_TEXT), by activity name. */
public class TextProcessor {

    private final Context context;

    public TextProcessor(Context context) {
        this.context = context;
    }

    /** The id (activity name) and label of each activity that processes plain text. */
    public HashMap<String, String> queryTextActions() {
        PackageManager packageManager = context.getPackageManager();
        HashMap<String, String> actions = new HashMap<>();
        // Keyed by activity class name, so two packages using the same name keep only the later
        // label.
        for (ResolveInfo info : packageManager.queryIntentActivities(processTextIntent(), 0)) {
            actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
        }
        return actions;
    }

    /** Starts the activity of that id on the text; an unknown id gets an error reply. */
    public void processTextAction(String id, String text, boolean readOnly, ResultReply reply) {
        // Queries again rather than reusing queryTextActions, so the id must still resolve now; an
        // empty result gives the error below.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(processTextIntent(), 0)) {
            ActivityInfo activity = info.activityInfo;
            if (activity.name.equals(id)) {
                // Naming package and class starts that exact activity; NEW_TASK is needed to start
                // an activity from a non-Activity context.
                Intent intent = processTextIntent()
                        .setClassName(activity.packageName, activity.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                        .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly);
                context.startActivity(intent);
                reply.success(null);
                return;
            }
        }
        reply.error("error", "No text processing activity with id: " + id, null);
    }

    private static Intent processTextIntent() {
        // Both methods must build the same intent, or listed ids would not be found when started.
        return new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
    }
}
