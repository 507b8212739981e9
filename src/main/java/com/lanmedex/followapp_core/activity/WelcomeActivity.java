package com.lanmedex.followapp_core.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens StartActivity in a fresh task, which shows the signed-in account or the
 * sign-in screen. The language sheet restarts the app through here.
 */
public class WelcomeActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, StartActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
