package compat;

import android.view.View;
import java.lang.reflect.Field;

/** View fields found once by reflection. */
public final class ViewFields {

    /** View.mAttachInfo, set while a view is attached to a window; null when it cannot be found. */
    public static Field attachInfoField = find();

    private ViewFields() {
    }

    private static Field find() {
        try {
            // A private platform field; any failure to find or open it, SecurityException
            // included, leaves the field null.
            Field field = View.class.getDeclaredField("mAttachInfo");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return null;
        }
    }
}
