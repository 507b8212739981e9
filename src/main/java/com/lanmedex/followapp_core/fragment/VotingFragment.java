/*
 * Lists question cards in a RecyclerView, loaded from the server when a connection is reported and
 * otherwise from a local SQLite cache. On first view and on each swipe-to-refresh, two POST
 * requests go to the same endpoint and differ only in Req_ID (idQ or idA). A successful questions
 * response clears the question table, builds the cards, then rewrites the table on a background
 * thread. A successful answers response does the same for the answer table without touching the
 * view. Tapping a card opens AnswerActivity with that question's title and ID, and the shared
 * database field is reopened by openSQL and closed by closeSQL around each use.
 */
package com.lanmedex.followapp_core.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lanmedex.followapp_core.activity.AnswerActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardQuestionAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.ClickListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAnswer;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLQuestion;
import com.lanmedex.followapp_core.model.An;
import com.lanmedex.followapp_core.model.Qu;
import com.lanmedex.followapp_core.ui.Animation.SlideInBottomAnimatorAdapter;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the network fetch, the cache read and write, and the card list for the voting
 * screen.
 */
public class VotingFragment extends Fragment {

    // UI
    private ImageView imgBG;
    /**
     * Shared by both error listeners; each error builds a new Snackbar here and shows it at once.
     */
    private Snackbar snackbar;
    private RecyclerView recyclerView;
    private DotsProgressDialog pDialog;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView.LayoutManager layoutManager;
    private SlideInBottomAnimatorAdapter animatorAdapter;

    // Adapter
    private CardQuestionAdapter cardQuestionAdapter;

    // Model
    private Qu qu;
    private An an;
    /**
     * Replaced by every successful fetch or cache read; the card click listener indexes into it,
     * so it must be the same list the current adapter was built from.
     */
    private ArrayList<Qu> quArrayList;
    /**
     * Rebuilt on each successful answers response, with every answer starting unchecked.
     */
    private ArrayList<An> anArrayList;

    // SQL
    private static final String DB_NAME = "std_mng.db";
    /**
     * Cursor for the cached question select; it is closed before the view is rebuilt.
     */
    private Cursor rows;
    /**
     * Opened in onCreate and closed by closeSQL after every response, so each use goes through
     * openSQL first to reopen it.
     */
    private SQLiteDatabase database;
    private String queryQuestionInsert, queryAnswerInsert,
            queryQuestionDelete, queryAnswerDelete, queryQuestionSelect;

    // Constants
    private static final String idQ = "9";
    private static final String idA = "10";

    private Context context;
    private View rootView;
    private View votingFragmentView;
    private SessionManagement session;
    private ConnectionDetector connectionDetector;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public VotingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept and later used for the item divider and for opening the
        // database in onCreate, openSQL and the insert threads.
        context = getActivity().getApplicationContext();
        session = SessionManagement.getSession(context);
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // Not cancelable by the user, so it stays up until hideDialog runs from a response or
        // error listener.
        pDialog.setCancelable(false);

        // Opened early so openSQL finds a handle; the first response or cache read closes it
        // again.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_voting, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10);

        imgBG = rootView.findViewById(R.id.imgBG);
        votingFragmentView = rootView.findViewById(R.id.VotingFragment);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);
        // Exceptions while wiring the refresh listener are ignored; the initial load below still
        // runs.
        try {
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Same branch as the initial load: online fires both requests, offline shows a
                    // toast and rebuilds from the cache.
                    if (connectionDetector.isConnectingToInternet()) {
                        getQuestions();
                        getAnswers();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        getQuestionsFromSQL();
                    }
                }
            });
        } catch (Exception ignored) {
        }

        if (connectionDetector.isConnectingToInternet()) {
            getQuestions();
            getAnswers();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getQuestionsFromSQL();
        }

        return rootView;
    }

    /**
     * Builds a fresh adapter over quList, wraps it in the slide-in animator and attaches a touch
     * listener that maps a tapped position back to a question.
     */
    private void createView(List<Qu> quList) {
        cardQuestionAdapter = new CardQuestionAdapter(getActivity(), quList);
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardQuestionAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Every caller passes quArrayList itself as quList, so position n here is card n
                // on screen.
                Qu temp = quArrayList.get(position);
                Intent intent = new Intent(getContext(), AnswerActivity.class);
                intent.putExtra("question", temp.getTitle());
                intent.putExtra("quesID", temp.getID());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // With zero cards the background image keeps whatever visibility it already had; it is
        // hidden once at least one card exists.
        if (cardQuestionAdapter.getItemCount() != 0) {
            imgBG.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * When the swipe indicator is already showing, the progress dialog is dismissed instead of
     * shown, so the two never appear together.
     */
    private void getQuestions() {
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        // URL is the session's section plus GET_REQ; the body comes from getParams below.
        StringRequest questionsReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.GET_REQ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);
                        try {

                            // Expects an object with a boolean "status" and a "data" value read as
                            // a string and parsed as a JSON array of question objects.
                            JSONObject jobj = new JSONObject(response);
                            Boolean status = jobj.getBoolean("status");
                            if (status) {

                                // The table delete runs before "data" is parsed, so an exception
                                // later in this block falls back to reading whatever the table
                                // then holds.
                                queryQuestionDelete = SQLQuestion.onTableDelete();
                                openSQL();
                                database.execSQL(queryQuestionDelete);

                                JSONArray array = new JSONArray(jobj.getString("data"));

                                quArrayList = new ArrayList<>();
                                // Each array element becomes one Qu; for example, a two-element
                                // array gives two cards, in server order.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    qu = new Qu();
                                    qu.setTitle(c.getString("Content"));
                                    qu.setDate(c.getString("Date"));
                                    qu.setID(c.getString("ID"));
                                    quArrayList.add(qu);
                                }
                                // The view is built from the parsed list before the background
                                // insert starts, so the display does not wait on SQLite writes.
                                createView(quArrayList);
                                setQuestionsToSQL(array);
                            } else {
                                // A false status keeps the cached questions on screen.
                                getQuestionsFromSQL();
                            }
                        } catch (Exception e) {
                            getQuestionsFromSQL();
                        }
                        // Closes only the fragment's handle; the insert thread opens its own, so
                        // the write is not cut short by this.
                        closeSQL();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Falling back to the cache also stops the refresh indicator and rebuilds the
                // cards.
                getQuestionsFromSQL();
                hideDialog();
                // Connectivity failures show the no-network message; every other error type shows
                // the generic error message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    snackbar = Snackbar.make(votingFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    snackbar = Snackbar.make(votingFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                } else {
                    snackbar = Snackbar.make(votingFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                }
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // GUID from the session identifies the user to the server.
                params.put("GUID", session.getGUID());
                params.put("Req_ID", idQ);
                return params;
            }
        };

        // Tagged "vote" in the shared request queue.
        AppController.getInstance().addToRequestQueue(questionsReq, "vote");
    }


    /**
     * Same request shape as getQuestions with idA, but the result only refreshes the answer cache;
     * nothing on screen changes.
     */
    private void getAnswers() {
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        StringRequest answersReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.GET_REQ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        swipe_refresh_layout.setRefreshing(false);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            Boolean status = jobj.getBoolean("status");
                            if (status) {

                                queryAnswerDelete = SQLAnswer.onTableDelete();
                                openSQL();
                                database.execSQL(queryAnswerDelete);

                                // Each element must carry Content, Questions_ID and ID; a missing
                                // key throws and is swallowed below.
                                JSONArray array = new JSONArray(jobj.getString("data"));
                                anArrayList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);
                                    an = new An();
                                    an.setContent(c.getString("Content"));
                                    an.setQuestions_ID(c.getString("Questions_ID"));
                                    an.setID(c.getString("ID"));
                                    // Every freshly fetched answer starts unchecked.
                                    an.setChecked(false);
                                    anArrayList.add(an);
                                }
                                setAnswersToSQL(array);
                            }
                        } catch (Exception ignored) {
                        }
                        closeSQL();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Answers have no cache fallback here; the error only hides the dialog and shows a
                // Snackbar.
                hideDialog();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    snackbar = Snackbar.make(votingFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
                } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                    snackbar = Snackbar.make(votingFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                } else {
                    snackbar = Snackbar.make(votingFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                }
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", idA);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(answersReq, "answers");
    }


    /**
     * Rebuilds the list from the cached question table and shows it; used offline and whenever the
     * questions fetch fails.
     */
    private void getQuestionsFromSQL() {
        try {

            queryQuestionSelect = SQLQuestion.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryQuestionSelect, null);

            quArrayList = new ArrayList<>();
            // An empty cursor yields an empty list; createView still runs and the background image
            // stays as it was.
            if (rows.moveToFirst()) {
                do {
                    qu = new Qu();
                    // Columns are read by index (1 ID, 2 title, 3 date), so this depends on the
                    // column order of the SQLQuestion select.
                    qu.setTitle(rows.getString(2));
                    qu.setDate(rows.getString(3));
                    qu.setID(rows.getString(1));
                    quArrayList.add(qu);
                }
                while (rows.moveToNext());
            }
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(quArrayList);
        } catch (Exception ignored) {
        }
    }


    /**
     * Writes each question row on a new thread with its own database handle; a row that fails to
     * parse or insert is skipped and the rest continue.
     */
    private void setQuestionsToSQL(final JSONArray jsonArray) {
        try {
            Runnable runnable = new Runnable() {
                public void run() {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Arguments go in ID, Content, Date order, matching
                            // SQLQuestion.onTableInsert's parameters.
                            queryQuestionInsert = SQLQuestion.onTableInsert(
                                    c.getString("ID"),
                                    c.getString("Content"),
                                    c.getString("Date"));
                            database.execSQL(queryQuestionInsert);
                        } catch (Exception ignored) {
                        }
                    }
                    database.close();
                }
            };
            new Thread(runnable).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same per-row background insert as setQuestionsToSQL, for the answer table.
     */
    private void setAnswersToSQL(final JSONArray jsonArray) {
        try {
            Runnable runnable = new Runnable() {
                public void run() {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject c = jsonArray.getJSONObject(i);
                            // Each answer row is stored with "0" and the current session GUID
                            // after its own three fields.
                            queryAnswerInsert = SQLAnswer.onTableInsert(
                                    c.getString("Content"),
                                    c.getString("Questions_ID"),
                                    c.getString("ID"),
                                    "0", session.getGUID());
                            database.execSQL(queryAnswerInsert);
                        } catch (Exception ignored) {
                        }
                    }
                    database.close();
                }
            };
            new Thread(runnable).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reopens the shared handle only when closeSQL has closed it, so repeated calls reuse one open
     * handle.
     */
    private void openSQL() {
        if (!database.isOpen())
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Guarded so a second close from the other response listener does nothing.
     */
    private void closeSQL() {
        if (database.isOpen())
            database.close();
    }

    /**
     * Both requests call this, so the guard keeps one dialog; the first response to arrive then
     * dismisses it for both.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so the second response or an error after dismissal does not dismiss again.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
