package pointer;

import android.view.PointerIcon;

/** Shows the mouse cursor. */
public interface CursorView {

    /**
     * Implementations apply this icon to the cursor shown over them.
     */
    void setPointerIcon(PointerIcon pointerIcon);
}
