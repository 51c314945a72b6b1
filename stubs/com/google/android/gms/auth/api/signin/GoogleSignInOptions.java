// Stand-in for the sign-in service's options class: it only parses the stored options JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/** Sign-in options, read from their stored JSON. */
public class GoogleSignInOptions {

    public final JSONObject json;

    private GoogleSignInOptions(JSONObject json) {
        this.json = json;
    }

    /** Parses stored options; bad JSON throws JSONException. */
    public static GoogleSignInOptions fromJson(String json) throws JSONException {
        return new GoogleSignInOptions(new JSONObject(json));
    }
}
