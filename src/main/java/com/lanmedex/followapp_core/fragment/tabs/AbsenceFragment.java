/*
 * Loads the absence messages for the session's GUID into a list, from the server when online and
 * from a local SQLite cache otherwise. A connected load posts to the section URL. On status true
 * it clears the cache table, builds the list and fires a "seen" request per row. It then shows the
 * list and rewrites the cache in the background. A false status, bad JSON, a network error or no
 * connection shows the cached rows instead. The shared database field is opened in onCreate,
 * reopened by openSQL before each use and closed by closeSQL after it; the list and adapter are
 * rebuilt on every load.
 */
package com.lanmedex.followapp_core.fragment.tabs;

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

import androidx.annotation.NonNull;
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
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAbsence;
import com.lanmedex.followapp_core.model.ALBTEMV;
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

public class AbsenceFragment extends Fragment {

    // Request id sent to the server
    private static final String id = "1";

    private static final String sId = "1";

    // DB Name
    private static final String DB_NAME = "std_mng.db";

    // Queries
    private String queryAbsenceSelect;
    private String queryAbsenceDelete;
    private String queryAbsenceInsert;

    // Views
    private View absenceView;
    private ImageView imgBG;
    private RecyclerView recyclerView;
    private SlideInBottomAnimatorAdapter animatorAdapter;
    private SwipeRefreshLayout swipe_refresh_layout;

    // Session Manager
    private SessionManagement sessionManagement;

    // instances
    private CardAdapter cardAdapter;
    private RecyclerView.LayoutManager layoutManager;

    // Progress Dialog
    private DotsProgressDialog pDialog;

    // Absence Model
    private ALBTEMV albtemv;

    // Model List
    private ArrayList<ALBTEMV> albtemvList;

    // Snackbar
    private Snackbar snackbar;

    // Connection Detector
    private ConnectionDetector connectionDetector;

    // Activity
    private Activity activity;

    // Context
    private Context context;

    // SQLite
    private SQLiteDatabase database;
    /**
     * The cursor is kept as a field but is closed in getDataFromSQL right after its rows are
     * copied.
     */
    private Cursor rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance runs onCreate once, so the database, dialog and session survive
        // configuration changes while onCreateView runs again for each new view.
        setRetainInstance(true);

        // Get activity
        activity = getActivity();

        // context
        context = getActivity().getApplicationContext();

        // Connection Detector instance
        connectionDetector = ConnectionDetector.getInstance(getActivity());

        // Session Manager Class
        sessionManagement = SessionManagement.getSession(context);

        // Progress Dialog
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // The dialog cannot be dismissed by the user; it is hidden only by hideDialog when a
        // response or error arrives.
        pDialog.setCancelable(false);

        // SQLite Database
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_absence, container, false);

        imgBG = view.findViewById(R.id.imgBG);

        absenceView = view.findViewById(R.id.AbsenceFragment);
        // RecyclerView
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);
        // Any exception while attaching the listener is swallowed and the initial load below still
        // runs.
        try{
            // A swipe repeats the same choice as the first load: the server when connected, else a
            // toast and the cache.
            swipe_refresh_layout.setOnRefreshListener(() -> {
                // check connection
                if (connectionDetector.isConnectingToInternet()) {  // connected
                    getDataFromInternet();
                } else {    // not connected
                    Toast.makeText(getActivity().getApplicationContext(),getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    getDataFromSQL();
                }

            });
        }catch (Exception e){
        }

        // check connection
        if (connectionDetector.isConnectingToInternet()) {  // connected
            // This runs each time the view is created, so every new view starts with a fresh load.
            getDataFromInternet();
        } else {    // not connected
            Toast.makeText(getActivity().getApplicationContext(),getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            getDataFromSQL();
        }

        return view;
    }

    // load data from Internet
    private void getDataFromInternet(){
        // show progress Dialog
        if (swipe_refresh_layout.isRefreshing())
            hideDialog();
        else
            showDialog();

        // The URL is the session's section prefix plus GET_REQ. When the swipe spinner is already
        // showing, the dialog is hidden instead of shown, so only one progress indicator appears.
        StringRequest absenceRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.GET_REQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // hide progress dialog
                hideDialog();
                // The swipe spinner is stopped on any response, whether it parses or not.
                swipe_refresh_layout.setRefreshing(false);

                // After either branch below the shared database is closed; closeSQL skips it if
                // getDataFromSQL already closed it.
                try{

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "status" throws JSONException and falls back to the
                    // cache.
                    boolean status = jsonObject.getBoolean("status");
                    if (status){

                        // query delete
                        queryAbsenceDelete = SQLAbsence.onTableDelete();

                        // open SQLite
                        openSQL();

                        // The table is emptied before the new rows are written, so the cache holds
                        // only the latest server result.
                        database.execSQL(queryAbsenceDelete);

                        // The "data" value is read as a string and parsed again, which works
                        // whether the server sends an array or text containing one.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                        albtemvList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++){

                            JSONObject jsonObjectRetrieve = jsonArray.getJSONObject(i);

                            albtemv = new ALBTEMV();
                            albtemv.setTitle(jsonObjectRetrieve.getString("MSG"));
                            albtemv.setDate(jsonObjectRetrieve.getString("Date"));

                            // One seen request is sent per returned row, using the server's "ID"
                            // field, before the list is shown.
                            sendSeen(jsonObjectRetrieve.getString("ID"));

                            albtemvList.add(albtemv);
                        }

                        // The list is shown from memory first; the cache is written afterwards on
                        // a background thread.
                        createView(albtemvList);

                        setDataToSQL(jsonArray);
                    } else {
                        getDataFromSQL();
                    }
                }catch (JSONException e){
                    getDataFromSQL();
                }

                // close database instance
                closeSQL();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The cached rows are shown before the snackbar, so the user still sees the last
                // saved list.
                getDataFromSQL();

                // hide progress dialog
                hideDialog();

                // Timeout, no-connection and network errors get the no_net message; every other
                // error type gets the generic error message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                    snackbar = Snackbar.make(absenceView,R.string.no_net, Snackbar.LENGTH_SHORT);
                } else if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof ParseError) {
                    snackbar = Snackbar.make(absenceView,R.string.error, Snackbar.LENGTH_SHORT);
                } else {
                    snackbar = Snackbar.make(absenceView,R.string.error, Snackbar.LENGTH_SHORT);
                }
                snackbar.show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("GUID",sessionManagement.getGUID());
                // Req_ID is the fixed id constant; GUID comes from the session and also scopes the
                // cached rows.
                params.put("Req_ID",id);

                return params;
            }
        };
        // The request is queued with the tag "absence".
        AppController.getInstance().addToRequestQueue(absenceRequest, "absence");
    }
    // create CardView
    private void createView(List<ALBTEMV> albtemvList) {
        // A new adapter and animator wrapper replace the previous ones on every load.
        cardAdapter = new CardAdapter(getActivity(),albtemvList);
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        // The background image is only hidden, never shown again here, so after one non-empty load
        // it stays hidden even if a later list is empty.
        if(cardAdapter.getItemCount() != 0){
            imgBG.setVisibility(View.INVISIBLE);
        }
    }
    // inserting data to Local Database
    private void setDataToSQL(JSONArray jsonArray) {

        // This try only covers starting the task; failures inside a row are caught per row.
        try{

            // The task opens its own database handle instead of the shared field, which onResponse
            // closes on the main thread.
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {

                    // open SQLite
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

                    for (int i = 0; i < jsonArray.length(); i++){

                        try {
                            JSONObject jsonObjectRetrieve = jsonArray.getJSONObject(i);

                            // get query
                            queryAbsenceInsert = SQLAbsence.onTableInsert(jsonObjectRetrieve.getString("MSG"),jsonObjectRetrieve.getString("Date"),sessionManagement.getGUID());

                            // A row that fails to read or insert is skipped and the loop continues
                            // with the next.
                            database.execSQL(queryAbsenceInsert);
                        } catch (Exception e) {
                            // no need to handle this here
                        }
                    }

                    // close database instance
                    database.close();
                    return null;
                }
            }.execute();

        }catch (Exception e){
            // no need to handle this here
        }
    }
    // sending Seen Request
    private void sendSeen(String rowID) {

        // Seen Request
        Thread mThread = new Thread(){

            @Override
            public void run() {

                super.run();

                // The thread only builds and enqueues the request; success and error responses are
                // ignored.
                StringRequest seenRequest = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.SEEN, new Response.Listener<String>() {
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

                        Map<String, String> get = new HashMap<>();
                        get.put("UID", sessionManagement.getGUID());
                        // IntentID reuses the id constant, and RID is the server row ID passed in.
                        get.put("IntentID", id);
                        get.put("RID", rowID);

                        return get;
                    }
                };
                AppController.getInstance().addToRequestQueue(seenRequest);
            }
        };
        mThread.start();
    }

    private void openSQL() {

        // closeSQL runs after each load, so the field is usually closed here and gets reopened.
        if (!database.isOpen()){
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {

        // The isOpen guard makes a second close in the same load a no-op.
        if (database.isOpen()){
            database.close();
        }
    }

    // Retrieve Data from Local Database
    private void getDataFromSQL(){

        try {

            // get query
            queryAbsenceSelect = SQLAbsence.onTableSelect(sessionManagement.getGUID());

            // open SQLite
            openSQL();

            // Columns are read by position: index 1 as the title and index 3 as the date, so they
            // depend on the table's column order.
            rows = database.rawQuery(queryAbsenceSelect, null);

            albtemvList = new ArrayList<>();

            // An empty cursor leaves an empty list, and createView then keeps the background image
            // visible.
            if (rows.moveToFirst()) {

                do {

                    albtemv = new ALBTEMV();

                    albtemv.setTitle(rows.getString(1));
                    albtemv.setDate(rows.getString(3));

                    albtemvList.add(albtemv);
                } while (rows.moveToNext());
            }

            // The spinner is stopped here too, since a swipe without network reaches this path
            // directly.
            swipe_refresh_layout.setRefreshing(false);
            // close database instance
            rows.close();
            closeSQL();

            // The view is built only after the cursor and database are closed. Any exception above
            // skips the rebuild and leaves the previous list on screen.
            createView(albtemvList);
        } catch (Exception e){
            // no need to handle this here
        }
    }

    // show progress Dialog
    private void showDialog()
    {
        // The isShowing check keeps a second load from calling show on an already visible dialog.
        if (!pDialog.isShowing()){
            pDialog.show();
        }
    }

    // hide progress Dialog
    private void hideDialog()
    {
        // Hiding is guarded so the error path and swipe path can both call this without a dismiss
        // on a hidden dialog.
        if (pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
}
