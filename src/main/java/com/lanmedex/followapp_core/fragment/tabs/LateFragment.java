/*
 * Shows a list of message cards for the current session, fetched from a server and cached in a
 * local SQLite table so the list can still be shown offline. When the view is created, and on each
 * swipe-to-refresh, the fragment checks connectivity: if online it calls getDataFromInternet, and
 * if offline it shows a toast and reads the cache through getDataFromSQL. A response whose
 * "status" is true clears the cache table and builds cards from each item's "MSG" and "Date". It
 * also reports each "ID" as seen, renders the list, then writes the items back to the cache on a
 * background task. A false status, unparsable JSON or a network error falls back to the cache. The
 * database handle opened in onCreate is shared by these paths through openSQL and closeSQL.
 */
package com.lanmedex.followapp_core.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLLate;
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

public class LateFragment extends Fragment {

    /**
     * Sent as "Req_ID" when fetching the list, while sId is sent as "IntentID" with each seen
     * report; both are passed to the server as they stand.
     */
    private static final String id         = "3";
    private static final String sId        = "2";
    /**
     * The same file name is used here, in openSQL and in the background insert task, so all three
     * reach the same database.
     */
    private static final String DB_NAME    = "std_mng.db";

    private ALBTEMV                             albtemv;
    private Activity                            activity;
    private Context                             context;
    private View                                lateFragmentView;
    /**
     * Shared handle: closeSQL closes it after each load and openSQL reopens it, so any code that
     * queries it must call openSQL first.
     */
    private SQLiteDatabase                      database;
    private Snackbar                            snackbar;
    private Cursor                              rows;
    private RecyclerView                        recyclerView;
    private RecyclerView.LayoutManager          layoutManager;
    private CardAdapter                         cardAdapter;
    private SessionManagement                   sessionManagement;
    /**
     * Replaced with a new list on every load, so a refresh swaps out the shown cards rather than
     * appending to them.
     */
    private ArrayList<ALBTEMV>                  albtemvArrayList;
    private SwipeRefreshLayout                  swipe_refresh_layout;
    private ImageView                           imgBG;
    private ConnectionDetector                  connectionDetector;
    private SlideInBottomAnimatorAdapter animatorAdapter;
    private String                              queryLateInsert;
    private String                              queryLateDelete;
    private String                              queryLateSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity                = getActivity();
        // The application context is kept for the layout manager, the divider, the toast and the
        // background database open.
        context                 = getActivity().getApplicationContext();
        connectionDetector      = ConnectionDetector.getInstance(getActivity());
        sessionManagement       = SessionManagement.getSession(context);

        // Opened once here; after the first closeSQL, later loads rely on openSQL to reopen it.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_late, container, false);
        imgBG      = view.findViewById(R.id.imgBG);

        lateFragmentView = view.findViewById(R.id.LateFragment);

        recyclerView = view.findViewById(R.id.rv);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));


        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Any exception while registering the listener is swallowed, so the initial load below
        // still runs.
        try {

            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if(connectionDetector.isConnectingToInternet()) // CHECK THE INTERNET
                    {
                        getDataFromInternet(); // IF THERE IS INTERNET ==> CONNECT TO INTERNET
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(),getString(R.string.no_net), Toast.LENGTH_SHORT).show(); // IF THERE IS NO INTERNET ==> SHOW
                        getDataFromSQL(); // IF THER IS NOT INTERNET ==> GET DATA FROM SQL
                    }
                }
            });
        }catch (Exception e){
        }

        // The first load starts here, so the views looked up above must already be assigned before
        // any response callback uses them.
        if(connectionDetector.isConnectingToInternet()) // CHECK THE INTERNET
        {
            getDataFromInternet(); // IF THERE IS INTERNET ==> CONNECT TO INTERNET
        }else{
            Toast.makeText(getActivity().getApplicationContext(),getString(R.string.no_net), Toast.LENGTH_SHORT).show(); // IF THERE IS NO INTERNET ==> SHOW
            getDataFromSQL(); // IF THER IS NOT INTERNET ==> GET DATA FROM SQL
        }

        return view;

    }

    /**
     * Queues a POST to the session's section base plus GET_REQ, carrying the GUID and this tab's
     * request type, under the tag "late". Volley calls the listeners below on the main thread, so
     * they may update views directly.
     */
    private void getDataFromInternet()
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION()+ RequestURL.GET_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // The spinner is stopped before parsing, so it also stops when the
                            // JSON turns out to be invalid.
                            swipe_refresh_layout.setRefreshing(false);
                            JSONObject jsonObject = new JSONObject(response);

                            // If the "status" key is missing, getBoolean throws JSONException,
                            // which the catch below turns into a cache read.
                            if (jsonObject.getBoolean("status")) {
                                // The delete query runs before "data" is parsed, so if parsing
                                // then fails, the fallback getDataFromSQL reads the table as the
                                // delete left it.
                                queryLateDelete=SQLLate.onTableDelete();
                                openSQL();
                                database.execSQL(queryLateDelete);
                                // getString coerces a nested array to its JSON text, so "data" is
                                // accepted either as an array or as a string holding one.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                albtemvArrayList = new ArrayList<>();

                                for (int i=0; i < jsonArray.length() ; i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    albtemv = new ALBTEMV();
                                    albtemv.setTitle(object.getString("MSG"));
                                    albtemv.setDate(object.getString("Date"));
                                    // One seen report per item, each on its own thread; for
                                    // example, a response with 5 items sends 5 SEEN posts, whose
                                    // results are ignored.
                                    sendSeen(object.getString("ID"));
                                    albtemvArrayList.add(albtemv);

                                }
                                createView(albtemvArrayList);
                                // The shared handle is closed before the insert task opens its own
                                // connection to the same file.
                                closeSQL();
                                // The raw array is passed on and stored after the cards are
                                // already shown, so the screen does not wait for the database
                                // writes.
                                setDataToSQL(jsonArray);

                            } else {
                                getDataFromSQL();
                            }


                        } catch (JSONException e) {
                            getDataFromSQL();
                        }
                        closeSQL();
                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Cached rows are shown for any error type; the checks below only choose the
                // snackbar text.
                getDataFromSQL();

                // Timeout and connection failures get the no-network text; parse, server, auth and
                // all other errors get the generic error text.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError) || (error instanceof NetworkError)) {

                    snackbar = Snackbar.make(lateFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);

                } else if ((error instanceof ParseError) || (error instanceof ServerError) || (error instanceof AuthFailureError)) {
                    snackbar = Snackbar.make(lateFragmentView, R.string.error, Snackbar.LENGTH_SHORT);

                } else {
                    snackbar = Snackbar.make(lateFragmentView, R.string.error, Snackbar.LENGTH_SHORT);

                }
                snackbar.show();

            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> hashMap = new HashMap<>();
                // These form fields make up the POST body.
                hashMap.put("GUID", sessionManagement.getGUID());
                hashMap.put("Req_ID", id);
                return hashMap;
            }
        };
            AppController.getInstance().addToRequestQueue(stringRequest, "late");

    }

    /**
     * Reports one item as seen; both listeners are empty, so success and failure are treated
     * alike. The parameter id shadows the static id, so "RID" carries the item's ID while
     * "IntentID" carries sId.
     */
    private void sendSeen(final String id)
    {
        // The thread only enqueues the request; Volley performs the network call on its own
        // threads.
        new Thread(){

            @Override
            public void run() {
                super.run();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION()+ RequestURL.SEEN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String,String> hashMap = new HashMap<>();
                        hashMap.put("UID", sessionManagement.getGUID());
                        hashMap.put("IntentID", sId);
                        hashMap.put("RID", id);
                        return hashMap;
                    }
                };
                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        }.start();


    }

    /**
     * Builds a fresh CardAdapter, wraps it in the slide-in animator and installs the wrapper. The
     * background image is hidden when there is at least one card; an empty list leaves its
     * visibility as it was.
     */
    private void createView(List<ALBTEMV> albtemvList)
    {
        cardAdapter = new CardAdapter(getActivity(), albtemvList);
        recyclerView.setAdapter(cardAdapter);

        // This replaces the plain adapter set just above, so the wrapper is the adapter the
        // recycler view keeps.
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);

        if(cardAdapter.getItemCount() != 0){

            imgBG.setVisibility(View.INVISIBLE);

        }

    }
    /**
     * Writes each array item as a cache row on an AsyncTask, using its own local connection that
     * it closes at the end. An item missing "MSG" or "Date" throws inside the per-item try and is
     * skipped, while the remaining items are still inserted.
     */
    private void setDataToSQL(final JSONArray jsonArray)
    {

        try {

            @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> sqlInsert = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // This local connection shadows the field, so the background thread never uses
                    // the shared handle.
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {

                            JSONObject object = jsonArray.getJSONObject(i);
                            // Rows are tagged with the current GUID, which getDataFromSQL later
                            // uses to select only this session's rows.
                            queryLateInsert = SQLLate.onTableInsert(object.getString("MSG"),
                                    object.getString("Date"), sessionManagement.getGUID());
                            database.execSQL(queryLateInsert);
                        } catch (Exception e) {
                        }
                    }

                    database.close();

                    return null;
                }
            };
            sqlInsert.execute();


        }catch (Exception e){}

    }
    /**
     * Loads cached rows for the current GUID and renders them, taking the title from column 1 and
     * the date from column 3, so the select query must keep that column order. An empty result
     * renders an empty list. Any exception is swallowed, which leaves the current list on screen.
     */
    private void getDataFromSQL()
    {

        try {

            queryLateSelect = SQLLate.onTableSelect(sessionManagement.getGUID());
            openSQL();
            rows = database.rawQuery(queryLateSelect, null);
            albtemvArrayList = new ArrayList<>();

            // moveToFirst returns false on an empty cursor, which skips the do-while so it never
            // reads a row that does not exist.
            if (rows.moveToFirst()) {

                do {

                    albtemv = new ALBTEMV();
                    albtemv.setTitle(rows.getString(1));
                    albtemv.setDate(rows.getString(3));
                    albtemvArrayList.add(albtemv);

                } while (rows.moveToNext());

            }

            // This also stops the spinner on an offline refresh, where no network callback runs to
            // stop it.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(albtemvArrayList);

        }catch (Exception e){
        }

    }

    /**
     * Reopens the file only when the shared handle has been closed, and stores the new handle back
     * in the field.
     */
    private void openSQL()
    {
        if(!database.isOpen()){

            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

        }
    }
    /**
     * Closes only an open handle, so calling it twice in a row is harmless.
     */
    private void closeSQL()
    {
        if(database.isOpen()){

            database.close();

        }
    }


}
