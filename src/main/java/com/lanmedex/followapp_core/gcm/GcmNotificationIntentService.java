/*
 * Runs on the IntentService worker thread, one push at a time. It parses the type and records a
 * UserNotification for the GUID in the app database. It sets StartActivity's static TOKEN_NUM and
 * ACCOUNT_ID, so the next launch opens that account and section. It then posts a notification
 * whose tap starts StartActivity in a fresh task. notifyIDShow gives each notification and its
 * PendingIntent their own id.
 */
package com.lanmedex.followapp_core.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.model.UserNotification;

/**
 * Handles one push message (extras type 0-9, GUID, message): stores it as an unread
 * notification of that account, shows it, and has the next StartActivity open that account's
 * section.
 */
public class GcmNotificationIntentService extends IntentService {

    /**
     * Creating the channel again with this same id on later messages leaves the existing channel
     * as it is.
     */
    private static final String CHANNEL_ID = "school";

    /**
     * Notifications shown since the app was last opened; each one's id.
     */
    public static int notifyIDShow = 0;

    public GcmNotificationIntentService() {
        super(GcmNotificationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing or non-numeric type throws NumberFormatException, and none of the steps after
        // it run.
        int type = Integer.parseInt(intent.getStringExtra("type"));
        String guid = intent.getStringExtra("GUID");
        AppDatabase.Companion.getAppDatabase(this).userNotificationDao().insert(new UserNotification(0, guid, type));

        // These statics last only while the process lives; the UserNotification stored above
        // remains after that.
        StartActivity.TOKEN_NUM = type;
        StartActivity.ACCOUNT_ID = guid;
        notifyIDShow++;

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; below that, the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using notifyIDShow as the request code keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not replace the intent of an earlier notification;
        // FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyIDShow,
                new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notifyIDShow, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
