/*
 * Shows a list of note cards, taking them from the server when a connection is detected and
 * otherwise from a local SQLite table. On view creation and on each swipe-to-refresh, a
 * connectivity check picks one of two loaders. getDataFromInternet posts the session GUID, builds
 * the list from the JSON reply, reports each row as seen and replaces the table's rows.
 * getDataFromSQL reads the table back. Both loaders end in createView, which installs a fresh
 * adapter and a click handler that opens an image or text detail screen. The shared database field
 * is closed after each load, so every access goes through openSQL first.
 */
package com.lanmedex.followapp_core.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.activity.ContentImageActivity;
import com.lanmedex.followapp_core.activity.ContentTextActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.ClickListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNote;
import com.lanmedex.followapp_core.model.NEN;
import com.lanmedex.followapp_core.ui.Animation.SlideInBottomAnimatorAdapter;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteFragment extends Fragment {

    //CardView
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SlideInBottomAnimatorAdapter animatorAdapter;
    private CardViewAdapter cardViewAdapter;
    /**
     * Backs both the adapter and the click lookup; each load assigns a new list instead of
     * clearing the old one.
     */
    private ArrayList<NEN> nenArrayList;

    //DB
    private static final String DB_NAME = "std_mng.db";
    private SQLiteDatabase database;
    private String queryNoteSelect, queryNoteInsert, queryNoteDelete;
    private Cursor rows;
    /**
     * Sent as Req_ID when fetching the notes.
     */
    private static final String id = "7";
    /**
     * Sent as IntentID with each seen report from sendSeen.
     */
    private static final String sId = "5";
    private NEN nen;

    //Session
    private SessionManagement session;

    private SwipeRefreshLayout swipe_refresh_layout;

    private ImageView imgBG;

    private Snackbar snackbar;
    private ConnectionDetector connectionDetector;

    private Context context;
    private DotsProgressDialog pDialog;
    private View noteFragmentView;

    public NoteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context used later by openSQL, the background insert task and the list
        // helpers.
        context = getActivity().getApplicationContext();
        session = SessionManagement.getSession(context);
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // Cannot be dismissed by the user; only hideDialog closes it, from the response and error
        // callbacks.
        pDialog.setCancelable(false);
        // Opened once here; closeSQL closes it after each load and openSQL reopens it when needed.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);

        imgBG = rootView.findViewById(R.id.imgBG);
        noteFragmentView = rootView.findViewById(R.id.NoteFragment);

        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        try {
            // A pull-to-refresh reruns the same choice as the initial load: server when connected,
            // otherwise a toast plus the cached table.
            swipe_refresh_layout.setOnRefreshListener(() -> {
                if (connectionDetector.isConnectingToInternet())
                    getDataFromInternet();
                else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    getDataFromSQL();
                }
            });
        } catch (Exception ignored) {
        }

        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }
        return rootView;
    }

    private void getDataFromInternet() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the blocking
        // dialog is hidden instead of shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }

        // POSTs to the session's section base plus GET_REQ; a reply with status true replaces the
        // cache, while false or unparsable JSON falls back to the cached rows.
        StringRequest strReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.GET_REQ, response -> {
            hideDialog();
            swipe_refresh_layout.setRefreshing(false);
            try {
                JSONObject Jobject = new JSONObject(response);
                boolean status = Jobject.getBoolean("status");
                if (status) {
                    // The table is emptied before the data is parsed, so if parsing then throws,
                    // the fallback in the catch reads this empty table.
                    queryNoteDelete = SQLNote.onTableDelete();
                    openSQL();
                    database.execSQL(queryNoteDelete);
                    // data is read as text and parsed again, so it can be a JSON array or a string
                    // holding one.
                    JSONArray jarray = new JSONArray(Jobject.getString("data"));
                    nenArrayList = new ArrayList<>();

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jo_inside = jarray.getJSONObject(i);

                        nen = new NEN();
                        nen.setId(jo_inside.getString("ID"));
                        nen.setTitle(jo_inside.getString("MSG"));
                        nen.setDate(jo_inside.getString("Date"));
                        nen.setImg(jo_inside.getString("IMG"));

                        // Each row is reported as seen while it is parsed, before the list is
                        // shown.
                        sendSeen(jo_inside.getString("ID"));

                        nenArrayList.add(nen);
                    }
                    // The view uses the parsed objects, and the same raw array is written to the
                    // emptied table on a background thread.
                    createView(nenArrayList);
                    setDataToSQL(jarray);

                } else {
                    getDataFromSQL();
                }

            } catch (JSONException e) {
                getDataFromSQL();
            }
            // Runs on every branch; closeSQL checks isOpen, so it does nothing when getDataFromSQL
            // has already closed the database.
            closeSQL();
        }, error -> {
            // On failure the cached rows are shown first, then a snackbar reports no network for
            // timeout and connection errors and a general error for everything else.
            getDataFromSQL();
            hideDialog();
            if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                snackbar = Snackbar.make(noteFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
            } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                snackbar = Snackbar.make(noteFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
            } else {
                snackbar = Snackbar.make(noteFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
            }
            snackbar.show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("GUID", session.getGUID());
                map.put("Req_ID", id);
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "note");
    }

    /**
     * Each call wraps a new adapter in the slide-in animation and adds one more item touch
     * listener to the RecyclerView, alongside any listeners from earlier calls.
     */
    private void createView(final List<NEN> posts) {
        cardViewAdapter = new CardViewAdapter(getActivity(), posts);

        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardViewAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);

        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes nenArrayList, which is the same list passed in as posts.
                NEN currentObj = nenArrayList.get(position);
                // A note whose image field is the text "null" opens the text screen. Any other
                // value is appended to the note image base URL and passed to the image screen.
                if (!currentObj.getImg().equals("null")) {
                    Intent i = new Intent(getContext(), ContentImageActivity.class);
                    i.putExtra("img_url", session.getSECTION() + RequestURL.PHOTO_IMG_NOTE + currentObj.getImg());
                    i.putExtra("img_name", currentObj.getImg());
                    i.putExtra("date", currentObj.getDate());
                    i.putExtra("title", currentObj.getTitle());
                    i.putExtra("id", currentObj.getId());
                    i.putExtra("type", 4);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    Intent i = new Intent(getContext(), ContentTextActivity.class);
                    i.putExtra("date", currentObj.getDate());
                    i.putExtra("title", currentObj.getTitle());
                    i.putExtra("id", currentObj.getId());
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The background image is hidden once any rows are loaded; nothing here makes it visible
        // again.
        if (cardViewAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts run on an AsyncTask with their own connection. A row that lacks a key or fails to
     * insert is skipped, and the remaining rows still run.
     */
    private void setDataToSQL(final JSONArray jarray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // A separate connection, so closeSQL on the main thread does not close the
                    // database this task is writing to.
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jarray.length(); i++) {
                        try {
                            JSONObject jo = jarray.getJSONObject(i);
                            queryNoteInsert = SQLNote.onTableInsert(
                                    jo.getString("ID"),
                                    jo.getString("MSG"),
                                    jo.getString("Date"),
                                    jo.getString("IMG"));
                            database.execSQL(queryNoteInsert);
                        } catch (final Exception ignored) {
                        }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the list from the cached table, reading columns 1 to 4 as id, title, date and
     * image. If anything throws, the previous list stays on screen and the swipe spinner keeps
     * running.
     */
    private void getDataFromSQL() {
        try {
            queryNoteSelect = SQLNote.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryNoteSelect, null);
            nenArrayList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    nen = new NEN();

                    nen.setId(rows.getString(1));
                    nen.setTitle(rows.getString(2));
                    nen.setDate(rows.getString(3));
                    nen.setImg(rows.getString(4));

                    nenArrayList.add(nen);

                } while (rows.moveToNext());
            }
            // Stops the swipe spinner when the load comes from the cache, including the fallback
            // after a failed request.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(nenArrayList);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports one row as seen with UID, IntentID and RID. The response and any error are ignored,
     * and the thread only adds the request to the queue.
     */
    private void sendSeen(final String rowID) {
        new Thread() {
            public void run() {
                super.run();
                StringRequest strReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.SEEN, response -> {
                }, error -> {
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("UID", session.getGUID());
                        map.put("IntentID", sId);
                        map.put("RID", rowID);
                        return map;
                    }
                };
                AppController.getInstance().addToRequestQueue(strReq);
            }
        }.start();
    }

    /**
     * Reopens the shared connection when closeSQL or an earlier load has closed it.
     */
    private void openSQL() {
        if (!database.isOpen())
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Checks isOpen first, so calling it twice in one load is harmless.
     */
    private void closeSQL() {
        if (database.isOpen())
            database.close();
    }

    /**
     * Checks isShowing first, so repeated fetches do not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Checks isShowing first, so both the response path and the error path can call it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
