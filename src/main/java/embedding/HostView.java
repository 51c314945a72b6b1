package embedding;

import android.content.Context;
import android.view.View;
import pointer.CursorView;

/** The view that hosts the UI; it shows the mouse cursor. */
public class HostView extends View implements CursorView {

    /**
     * Only the Context constructor exists, so layout inflation, which needs an AttributeSet
     * constructor, fails.
     */
    public HostView(Context context) {
        super(context);
    }
}
