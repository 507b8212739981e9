/*
 * Forwards each received broadcast, with its extras, to GcmNotificationIntentService by pointing
 * the same intent at that service.
 */
package com.lanmedex.followapp_core.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcast (com.google.android.c2dm.intent.RECEIVE) and hands it to
 * GcmNotificationIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent makes the intent explicit and returns it, so startService runs the service
        // with the push's extras.
        context.startService(intent.setComponent(new ComponentName(context, GcmNotificationIntentService.class)));
    }
}
