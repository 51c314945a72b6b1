/*
 * Holds the result code an activity returned and the Intent it returned, in final fields.
 */
package activity;

import android.content.Intent;

/** The result an activity returned. */
public class ActivityOutcome {

    public final int resultCode;
    public final Intent data;

    public ActivityOutcome(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
