/*
 * Base for these screens: wraps every subclass's base context with ViewPumpContextWrapper so
 * ViewPump processes the views they inflate.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BasicActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
