/*
 * Shows the marks of one exam for the signed-in account. onCreate sets up a toolbar titled from
 * the intent's "title" extra, with a navigation button that goes back. It then reads the matching
 * ___mark rows from the local std_mng.db, using the intent's "ID" extra and the session's GUID.
 * Three columns of each row are copied into string arrays, and that list goes to a MarkAdapter.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.CardAdapter.MarkAdapter;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLMark;

import java.util.ArrayList;
import java.util.List;

/**
 * One exam's marks for the signed-in account, as the Exam tab stored them in ___mark.
 */
public class ExamActivity extends BasicActivity {

    /**
     * The same file name that AppController opens to create the cache tables, so this screen reads
     * what the tabs stored there.
     */
    static final String DB_NAME = "std_mng.db";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        List<String[]> marks = new ArrayList<>();
        SQLiteDatabase database = openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        // SQLMark builds the query from the exam id and the account GUID, so only this account's
        // rows for this exam come back; if the intent has no "ID" extra, null is passed to it.
        Cursor rows = database.rawQuery(SQLMark.onTableSelect(getIntent().getStringExtra("ID"),
                SessionManagement.getSession(getApplicationContext()).getGUID()), null);
        // ___mark: ID, RID, Name, HMark, Mark, User_ID, Type
        while (rows.moveToNext()) {
            // Columns 2, 3 and 4 are Name, HMark and Mark, in the order MarkAdapter binds them as
            // subject, highest mark and mark.
            marks.add(new String[]{rows.getString(2), rows.getString(3), rows.getString(4)});
        }
        // The cursor and the database are both closed before the list is shown; after this point
        // the marks exist only in the copied arrays.
        rows.close();
        database.close();

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MarkAdapter(marks));
    }
}
