/*
 * Shows the user's exams as cards in a swipe-to-refresh list, loading them from the server when a
 * connection is detected and from the local SQLite cache otherwise. onCreate opens the shared
 * database. onCreateView wires the views and makes the online/offline choice, and each
 * pull-to-refresh makes it again. Online, getDataFromInternet renders the fetched exams, reports
 * each one as seen and caches them in the background, while getMarks only caches marks from the
 * same endpoint. Main-thread code reaches the shared database field through openSQL and closeSQL,
 * while the background writers open their own handles.
 */
package com.lanmedex.followapp_core.fragment.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.activity.ExamActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.ClickListener;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLExam;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLMark;
import com.lanmedex.followapp_core.model.ALBTEMV;
import com.lanmedex.followapp_core.ui.Animation.SlideInBottomAnimatorAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamFragment extends Fragment {

    /*
    Get requested data from server EP
     */
    private static final String rid = "11";
    private static final String id = "2";
    /*
    SQli variables
     */
    private static final String DB_NAME = "std_mng.db";
    /**
     * Cursor over cached exams, filled and closed within getDataFromSQL.
     */
    private Cursor rows;
    /**
     * Shared handle for main-thread work; closeSQL may leave it closed, so callers go through
     * openSQL before executing statements.
     */
    private SQLiteDatabase database;

    /**
     * Statement strings are kept only until executed; queryExamInsert and queryMarkInsert are
     * assigned from background threads.
     */
    private String queryExamSelect, queryExamInsert, queryMarkInsert, queryMarkDelete, queryExamDelete;
    /*
    Screen & Views variables
     */
    private View examFragmentView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView imgBG;
    private SwipeRefreshLayout swipe_refresh_layout;
    private Snackbar snackbar;
    /*
    Card View Variable
     */
    private SlideInBottomAnimatorAdapter animatorAdapter;
    private CardAdapter cardAdapter;
    /**
     * List behind the displayed cards; the click handler indexes this field by position, so it
     * must be the same list last passed to createView.
     */
    private ArrayList<ALBTEMV> albtemvArrayList;
    private ALBTEMV albtemv;
    /*
    Activity & Connection & Session
     */
    private Activity activity;
    private Context context;
    private ConnectionDetector connectionDetector;
    private SessionManagement sessionManagement;
    /**
     * Sent as IntentID with every seen report from sendSeen.
     */
    private static final String sId = "4"; //exams

    public ExamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached; the application context kept here is what the
        // background writers use to open the database.
        activity = getActivity();
        context = activity.getApplicationContext();
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        sessionManagement = SessionManagement.getSession(context);
        // Opened once per fragment creation; later closes are undone by openSQL.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View examFragment =
                inflater.inflate(R.layout.fragment_exam, container, false);
        activity = getActivity();
        imgBG = examFragment.findViewById(R.id.imgBG);
        examFragmentView = examFragment.findViewById(R.id.ExamFragment);

    /* 1- RecyclerView init */
        recyclerView = examFragment.findViewById(R.id.rv);
        // Row height does not depend on content, so the list can skip relayout when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        /*
         2- SwipeRefreshLayout init
         */
        swipe_refresh_layout = examFragment.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);
        // Any exception while registering the listener is swallowed, leaving the list without
        // refresh.
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Connectivity is re-checked on every pull, so the same gesture can hit the
                    // server or the cache.
                    if (connectionDetector.isConnectingToInternet()) {
                        getDataFromInternet();
                        getMarks();
                    } else {
                        getDataFromSQL();
                        // Shown after the cached list is loaded, whereas the initial load below
                        // shows it first.
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {

        }
    /*
     3- Connection check
    */
        if (connectionDetector.isConnectingToInternet()) {
            // Both requests are queued independently; their responses can arrive in either order.
            getDataFromInternet();
            getMarks();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }

        return examFragment;
    }

    /**
     * Reports one exam as seen; the thread only enqueues the request, Volley performs it, and both
     * its response and its errors are ignored.
     */
    private void sendSeen(String id) {

        Thread thread = new Thread() {
            public void run() {
                super.run();

                StringRequest examRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.SEEN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("UID", sessionManagement.getGUID());
                        params.put("IntentID", sId);
                        // Uses the id parameter, which hides the class field of the same name, so
                        // the exam's own ID is sent.
                        params.put("RID", id);
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(examRequest);
            }
        };
        thread.start();
    }

    /**
     * Posts GUID and Req_ID id, then rebuilds the card list from the response or falls back to the
     * cache on failure.
     */
    private void getDataFromInternet() {
        StringRequest examRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Stops the spinner before parsing so it stops even when parsing
                            // throws.
                            swipe_refresh_layout.setRefreshing(false);
                            JSONObject jsonObject = new JSONObject(response);
                            // When status is false nothing is re-rendered and the cached rows stay
                            // untouched, but closeSQL below still runs.
                            if (jsonObject.getBoolean("status")) {
                                queryExamDelete = SQLExam.onTableDelete();
                                openSQL();
                                // Runs before the new rows are written, so exams missing from this
                                // response disappear from the cache.
                                database.execSQL(queryExamDelete);

                                // The data field is read as a string and parsed again as a JSON
                                // array.
                                JSONArray jArray = new JSONArray(jsonObject.getString("data"));
                                albtemvArrayList = new ArrayList<>();

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    albtemv = new ALBTEMV();
                                    albtemv.setID(object.getString("ID"));
                                    // One seen request is queued per exam on every successful
                                    // load, including refreshes.
                                    sendSeen(object.getString("ID"));
                                    albtemv.setTitle(object.getString("Name"));
                                    albtemvArrayList.add(albtemv);
                                }

                                // The cards appear before caching finishes, because setDataToSQL
                                // writes on another thread.
                                createView(albtemvArrayList);
                                setDataToSQL(jArray);
                            }
                        } catch (JSONException e) {
                            // On a malformed response the cached list is shown instead;
                            // getDataFromSQL closes the database itself, and the isOpen check in
                            // closeSQL avoids a second close.
                            getDataFromSQL();
                        }
                        closeSQL();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every request error shows the cached exams first, then a snackbar:
                // connection-type errors get no_net, any other error gets the generic error text.
                getDataFromSQL();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    snackbar = Snackbar.make(examFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    snackbar = Snackbar.make(examFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                } else {
                    snackbar = Snackbar.make(examFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                }
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        // Tagged "exam" in the shared request queue.
        AppController.getInstance().addToRequestQueue(examRequest, "exam");
    }

    /**
     * Posts Req_ID rid to the same endpoint; the marks are only cached here, not displayed, and
     * request errors are ignored.
     */
    private void getMarks() {
        StringRequest markRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.GET_REQ,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("status")) {
                            queryMarkDelete = SQLMark.onTableDelete();
                            openSQL();
                            // Runs the mark delete statement before inserting, so the cache
                            // mirrors only the latest response.
                            database.execSQL(queryMarkDelete);

                            JSONArray jArray = new JSONArray(jsonObject.getString("data"));

                            setMarksToSQL(jArray);
                        }
                    } catch (Exception e) {
                        // Any failure in parsing or the delete is only logged.
                        Log.e("e", e.getMessage());
                    }
                }, error -> {

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", rid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(markRequest, "marks");
    }

    /**
     * Builds a fresh adapter for the given list, attaches the card click listener, and hides the
     * background image when there are cards.
     */
    private void createView(List<ALBTEMV> albtemvList) {
        cardAdapter = new CardAdapter(getActivity(), albtemvList);
        animatorAdapter = new SlideInBottomAnimatorAdapter(cardAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opens ExamActivity with the tapped exam's title and ID as extras, using the
                // slide-in/push-out transition.
                ALBTEMV albtemv = albtemvArrayList.get(position);
                Intent intent = new Intent(getContext(), ExamActivity.class);
                intent.putExtra("title", albtemv.getTitle());
                intent.putExtra("ID", albtemv.getID());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recyclerView.setAdapter(cardAdapter);

        // With zero cards the background image keeps its current visibility.
        if (cardAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts each exam on a background thread through its own database handle, so closing the
     * shared field does not interrupt it.
     */
    private void setDataToSQL(JSONArray jArray) {
        try {
            new AsyncTask<Void,Void,Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            JSONObject object = jArray.getJSONObject(i);

                            queryExamInsert = SQLExam.onTableInsert(object.getString("ID"),
                                    object.getString("Name"), "", sessionManagement.getGUID());

                            database.execSQL(queryExamInsert);
                        } catch (Exception e) {
                            // A failing row is logged and skipped; the remaining rows are still
                            // inserted.
                            Log.e("e", e.getMessage());
                        }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }
    }

    /**
     * Caches marks on a background thread; ID, subject name, max rate, rate and type come from
     * each JSON object.
     */
    private void setMarksToSQL(JSONArray jArray) {
        try {
            AsyncTask.execute(() -> {
                SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                // A single try wraps the loop, so the first failing row stops all remaining
                // inserts while earlier rows stay written.
                try {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);

                        queryMarkInsert = SQLMark.onTableInsert(object.getString("ID"),
                                object.getString("subject_Name"), object.getString("max_rate"), object.getString("rate"),
                                object.getString("Type"), sessionManagement.getGUID());

                        database.execSQL(queryMarkInsert);
                    }
                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
                // Runs whether or not the loop failed.
                database.close();
            });
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }
    }

    /**
     * Rebuilds the card list from the cached exam rows and renders it; any exception is swallowed,
     * leaving the previous view and possibly the spinner running.
     */
    private void getDataFromSQL() {

        try {
            queryExamSelect = SQLExam.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryExamSelect, null);
            albtemvArrayList = new ArrayList<>();

            // An empty table skips the loop, and createView then shows an empty list.
            if (rows.moveToFirst()) {
                do {
                    albtemv = new ALBTEMV();
                    // Column 1 holds the ID and column 2 the title; column 0 is not read.
                    albtemv.setID(rows.getString(1));
                    albtemv.setTitle(rows.getString(2));
                    albtemvArrayList.add(albtemv);
                } while (rows.moveToNext());
            }
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(albtemvArrayList);

        } catch (Exception e) {

        }
    }

    /**
     * Reopens the shared handle only when a prior closeSQL closed it; an open handle is reused.
     */
    private void openSQL() {
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * The isOpen check makes repeated calls harmless, as in the JSON-error path of
     * getDataFromInternet.
     */
    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }
}
