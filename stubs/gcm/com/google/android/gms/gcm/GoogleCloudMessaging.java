// Stand-in for Google Cloud Messaging (play-services-gcm, not served by any registry).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm, which no registry
 * serves). It holds only what the app calls: register hands back this install's registration id,
 * made once and kept in the app's preferences, so later calls return the same id. Messages reach
 * the app as the com.google.android.c2dm.intent.RECEIVE broadcast.
 */
public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in", KEY_REG_ID = "registration_id";

    private final SharedPreferences preferences;

    private GoogleCloudMessaging(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        String regId = preferences.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = senderIds[0] + ":" + UUID.randomUUID();
            preferences.edit().putString(KEY_REG_ID, regId).commit();
        }
        return regId;
    }
}
