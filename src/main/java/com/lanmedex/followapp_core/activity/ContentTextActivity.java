/*
 * Shows a text-only news item taken from the Intent extras: its date, title and body. The toolbar
 * arrow and the back key both end in onBackPressed, which closes this screen and brings
 * StartActivity forward. getExtras() must be non-null, because each value is read from it without
 * a check.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;

public class ContentTextActivity extends BasicActivity {
    TextView textViewDate, textViewFeed, textViewContent;
    ConnectionDetector connectionDetector;
    SessionManagement session;
    Toolbar mToolbar;
    Context context;

    /**
     * setContentView must run before the findViewById calls, which otherwise return null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_text);
        context = getApplicationContext();
        session = SessionManagement.getSession(context);
        connectionDetector = ConnectionDetector.getInstance(this); //init network detector class
        textViewDate = findViewById(R.id.textViewDate);
        textViewDate.setText(getIntent().getExtras().getString("date"));
        textViewFeed = findViewById(R.id.textViewFeed);
        textViewFeed.setText(getIntent().getExtras().getString("title"));
        textViewContent = findViewById(R.id.textViewContent);
        textViewContent.setText(getIntent().getExtras().getString("news"));
        //-----------------Toolbar ----------------------------------------------------
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        // Sets the title after the first setSupportActionBar call, so the action bar shows the
        // item's title instead of the app label.
        setTitle(getIntent().getExtras().getString("title"));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Called at the end of onCreate, so the slide animations apply to this screen's entry.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // SINGLE_TOP reuses a StartActivity already on top of the stack rather than creating a new
        // one.
        Intent i = new Intent(ContentTextActivity.this, StartActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
