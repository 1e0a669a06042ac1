// Stand-in for the push service's instance id (not served here): one token per install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * This install's token, the same on every call.
     */
    public String getToken(String authorizedEntity, String scope) throws java.io.IOException {
        // Both arguments are ignored and no server is asked, unlike the real service, which issues
        // tokens per sender and scope.
        synchronized (InstanceID.class) {
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
