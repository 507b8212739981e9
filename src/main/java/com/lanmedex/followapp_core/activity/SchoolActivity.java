/*
 * Shows the about-the-school screen: it inflates activity_school and sets up a toolbar titled with
 * the action_about string, whose up arrow and navigation button both return through onBackPressed.
 */
package com.lanmedex.followapp_core.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lanmedex.followapp_core.R;

/**
 * About the school: its name and text, with back.
 */
public class SchoolActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_about);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
