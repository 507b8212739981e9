/*
 * Wraps the application context to check whether a network is active and connected, and to open
 * the system's wireless settings. getInstance builds a new detector on every call.
 */
package com.lanmedex.followapp_core.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Tells whether the device is online, and opens the system's connection settings.
 */
public class ConnectionDetector {

    private final Context context;

    private ConnectionDetector(Context context) {
        // Only the application context is kept, so a detector built from an Activity does not hold
        // on to that Activity.
        this.context = context.getApplicationContext();
    }

    public static ConnectionDetector getInstance(Context context) {
        return new ConnectionDetector(context);
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void openConnectionSettings() {
        // NEW_TASK is required because the application context is not an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
