/*
 * Shows one poll question with its answer choices and lets the student vote once. onCreate asks
 * the server whether this question was already answered, then fills the list from the local SQLite
 * table, or uses the table alone when offline. A vote sends two POST requests to the same voting
 * endpoint, told apart by Req_ID. Each successful reply disables the button and reloads the list.
 * The database handle is reopened on demand by openSQL and closed after each read or write, so
 * every SQL step must call openSQL first.
 */
package com.lanmedex.followapp_core.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.AnswerAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAnswer;
import com.lanmedex.followapp_core.model.An;
import com.lanmedex.followapp_core.ui.Animation.SlideInBottomAnimatorAdapter;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends BasicActivity {
    /**
     * Name of the local SQLite file that holds the answers; it is opened in onCreate and reopened
     * by openSQL whenever an earlier step closed it.
     */
    static final String DB_NAME = "std_mng.db";
    private String queryAnswerSelect;
    private String queryAnswerUpdate;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AnswerAdapter answerAdapter;
    private Toolbar mToolbar;
    private An an;
    private ArrayList<An> anArrayList;
    private Button btn_vote;
    private TextView textViewQuestion;
    private ConnectionDetector connectionDetector;
    private DotsProgressDialog pDialog;
    private SQLiteDatabase database;
    private Context context;
    private Cursor rows;
    /**
     * STU_ID, quesID and session are static, so they are shared by every instance and keep the
     * values from the most recent onCreate.
     */
    public static String STU_ID;
    public static String quesID;
    public static SessionManagement session;
    /**
     * Wraps answerAdapter so rows slide in from the bottom; it is rebuilt on each
     * createAnswersList call.
     */
    SlideInBottomAnimatorAdapter bottomAnimatorAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        //-----------------Toolbar ----------------------------------------------------
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setElevation(10);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The application context is kept for the session lookup, the adapter and the divider, so
        // they do not hold on to this activity.
        context = getApplicationContext();
        connectionDetector = ConnectionDetector.getInstance(this);
        session = SessionManagement.getSession(context);
        STU_ID = session.getGUID();
        mToolbar.setTitle(getIntent().getStringExtra("question"));
        textViewQuestion = findViewById(R.id.textViewQuestion);
        textViewQuestion.setText(getIntent().getStringExtra("question"));
        quesID = getIntent().getStringExtra("quesID");
        // The database stays open after onCreate; later steps close it through closeSQL and reopen
        // it through openSQL.
        database = openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        btn_vote = findViewById(R.id.btn_vote);
        btn_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests are queued together without waiting for each other; showDialog's
                // isShowing check stops the second call from showing the dialog twice.
                if (connectionDetector.isConnectingToInternet()) {
                    addAnswerQuestion(quesID);
                    addAnswers();
                } else {
                    Toast.makeText(AnswerActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                }
            }
        });
        pDialog = new DotsProgressDialog(this, getString(R.string.please_wait));
        pDialog.setCancelable(false);
        recyclerView = findViewById(R.id.rvAns);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Offline, the list is read-only: it is built with false and the button is disabled,
        // because no vote could be sent.
        if (connectionDetector.isConnectingToInternet()) {
            isAnswered(quesID);
        } else {
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
            getAnswersFromSQL(false);
            btn_vote.setEnabled(false);
        }
    }

    /**
     * Each call builds a new adapter and animator rather than updating the old one, so any earlier
     * list state is replaced. The isAnswered flag is passed to AnswerAdapter unchanged.
     */
    protected void createAnswersList(List<An> anList, boolean isAnswered) {
        answerAdapter = new AnswerAdapter(context, anList, isAnswered);
        bottomAnimatorAdapter = new SlideInBottomAnimatorAdapter<>(answerAdapter, recyclerView);
        recyclerView.setAdapter(bottomAnimatorAdapter);
    }

    /**
     * Sends Req_ID 3 with Answer_ID 0 for this question and uses the reply to set the button and
     * the list mode. If status is true and data holds entries, each entry's Answer_ID is marked in
     * the local table and voting is disabled. If status is true and data is empty, voting is
     * enabled and the list is built with true. A false status, a parse failure or a network error
     * disables voting and shows the stored list with false.
     */
    private void isAnswered(final String quesID) {
        final String TAG = "TAG";
        showDialog();
        StringRequest myReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.VOTING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("status")) {
                                // The data field is read as a string and then parsed again, so the
                                // server must send the array as JSON text, not as a nested array.
                                JSONArray array = new JSONArray(object.getString("data"));
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject data = array.getJSONObject(i);
                                        queryAnswerUpdate = SQLAnswer.onTableUpdate(data.getString("Answer_ID"));
                                        // openSQL is needed on every pass because the
                                        // getAnswersFromSQL call at the end of the previous pass
                                        // closes the database. For example, with two entries the
                                        // database is opened, updated, read and closed twice.
                                        openSQL();
                                        database.execSQL(queryAnswerUpdate);
                                        btn_vote.setEnabled(false);
                                        getAnswersFromSQL(false);
                                    }
                                } else {
                                    btn_vote.setEnabled(true);
                                    getAnswersFromSQL(true);
                                }
                            } else {
                                btn_vote.setEnabled(false);
                                getAnswersFromSQL(false);
                            }
                        } catch (Exception e) {
                            btn_vote.setEnabled(false);
                            getAnswersFromSQL(false);
                        }
                            // Runs on every path through the try, including the catch, and closes
                            // any handle that an update left open.
                            closeSQL();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        btn_vote.setEnabled(false);
                        getAnswersFromSQL(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Question_ID", quesID);
                params.put("Answer_ID", "0");
                params.put("Req_ID", "3");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * Sends Req_ID 1 with the answer id held in AnswerAdapter.aID, so the adapter must have set
     * aID before the vote button is pressed.
     */
    private void addAnswers() {
        final String TAG = "answer";
        showDialog();
        StringRequest myReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.VOTING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        // A refused vote is not stored, and the question stays open to vote.
                        if (!voted(response)) return;
                        // Only after the server accepts the vote is the same answer marked
                        // locally. The list is then reloaded from the table, so it shows what was
                        // stored.
                        queryAnswerUpdate = SQLAnswer.onTableUpdate(AnswerAdapter.aID);
                        openSQL();
                        database.execSQL(queryAnswerUpdate);
                        closeSQL();
                        getAnswersFromSQL(false);
                        btn_vote.setEnabled(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", STU_ID);
                params.put("Req_ID", "1");
                params.put("Answer_ID", AnswerAdapter.aID);
                params.put("Question_ID", "0");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * Sends Req_ID 2 with both the question id and AnswerAdapter.aID. A successful reply only
     * reloads the list and disables the button; the local table is updated by addAnswers' reply.
     */
    private void addAnswerQuestion(final String quesID) {
        final String TAG = "question";
        showDialog();
        StringRequest myReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.VOTING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (!voted(response)) return;
                        getAnswersFromSQL(false);
                        btn_vote.setEnabled(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", STU_ID);
                params.put("Req_ID", "2");
                params.put("Question_ID", quesID);
                params.put("Answer_ID", AnswerAdapter.aID);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq, TAG);
    }

    /**
     * Returns true only when the reply parses as JSON and its status field is true; a body that
     * does not parse, or has no boolean status, counts as refused.
     */
    private boolean voted(String response) {
        try {
            return new JSONObject(response).getBoolean("status");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads this student's answers to the current question from the local table and rebuilds the
     * list with them. Columns are read by position: 1 is the content, 2 the id, 3 the question id,
     * and a value of "1" in column 5 marks the row checked. Any exception while reading skips the
     * rebuild, so the list already on screen stays as it is.
     */
    private void getAnswersFromSQL(boolean answered) {
        try {
            queryAnswerSelect = SQLAnswer.onTableSelect(quesID,session.getGUID());
            openSQL();
            rows = database.rawQuery(queryAnswerSelect, null);
            // A fresh list is built on each call, so an empty cursor gives an empty adapter rather
            // than keeping the old rows.
            anArrayList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    an = new An();
                    an.setContent(rows.getString(1));
                    an.setID(rows.getString(2));
                    an.setQuestions_ID(rows.getString(3));
                    if (rows.getString(5).equals("1")) {
                        an.setChecked(true);
                    } else  {
                        an.setChecked(false);
                    }
                    anArrayList.add(an);
                } while (rows.moveToNext());
            }
            // The cursor and database are closed before the adapter is created, so the adapter
            // gets only the copied An objects and no open cursor.
            rows.close();
            closeSQL();
            createAnswersList(anArrayList, answered);
        } catch (Exception q) {
        }
    }

    /**
     * The isShowing checks here and in hideDialog make repeated calls harmless while two requests
     * run at once.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Reassigns the database field when the handle was closed, so callers must use the field after
     * this call, not a copy taken earlier.
     */
    private void openSQL() {
        if (!database.isOpen()) {
            database = openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }
}
