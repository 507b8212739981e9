/*
 * Shows a list of advice items fetched from the server for the session's section and keeps a copy
 * in a local SQLite table so the list works offline. On view creation and on each swipe refresh,
 * it requests data when online and reads the table otherwise; a failed or rejected request also
 * falls back to the table. A successful response clears the table, builds the list and displays
 * it, then rewrites the rows on a background task with its own database connection. The database
 * field is opened and closed around each use by openSQL and closeSQL, and nenArrayList is shared
 * by both loaders and by the item click handler.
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
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewAdapter;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.ClickListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAdvice;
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

public class AdviceFragment extends Fragment {

    private static final String DB_NAME = "std_mng.db";
    /**
     * Sent unchanged as the Req_ID form field of every request this fragment makes.
     */
    private static final String id = "5";
    private Cursor rows;
    private Context context;
    private DotsProgressDialog pDialog;
    private ImageView imgBG;
    private SessionManagement sessionManagement;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private String queryDataSelect;
    private String queryDataDelete;
    private String queryDataInsert;
    private Snackbar snackbar;
    private SQLiteDatabase database;
    private NEN nen;
    private ConnectionDetector connectionDetector;
    private ArrayList<NEN> nenArrayList;
    private View rootView;
    private CardViewAdapter cardViewAdapter;
    private SlideInBottomAnimatorAdapter animatorAdapter;
    private View adviceFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept because it outlives the activity; it is used for the
        // list layout, the divider and for reopening the database.
        context = getActivity().getApplicationContext();
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        sessionManagement = SessionManagement.getSession(context);

        //Progress Dialog
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // Not cancelable, so the loading dialog stays up until a listener hides it.
        pDialog.setCancelable(false);

        //Database Configuration
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_family, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10.0f);

        imgBG = rootView.findViewById(R.id.imgBG);
        adviceFragmentView = rootView.findViewById(R.id.AdviceFragment);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        //Implement Swipe Refresh layout
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);
        try {
            // A refresh goes to the server only when connected; offline it shows a toast and
            // reloads the cached rows, which also stops the refresh spinner.
            swipe_refresh_layout.setOnRefreshListener(() -> {
                if (connectionDetector.isConnectingToInternet()) {
                    getDataFromInternet();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    getDataFromSQL();
                }
            });
        } catch (Exception ignored) {

        }

        // The first load runs here during view creation, so the swipe layout and RecyclerView must
        // already be found above.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            getDataFromSQL();
            Toast.makeText(getActivity().getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    private void getDataFromInternet() {
        // The blocking dialog is shown only for loads not started by a swipe, since a swipe
        // already shows its own spinner; during a swipe any dialog still showing is hidden.
        if (!swipe_refresh_layout.isRefreshing())showDialog();else hideDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                sessionManagement.getSECTION() + RequestURL.GET_REQ,
                response -> {
                    hideDialog();
                    // Stops the swipe spinner on every successful response, whether or not the
                    // status is true.
                    swipe_refresh_layout.setRefreshing(false);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean status = jObj.getBoolean("status");
                        if (status) {
                            // The table is cleared before parsing, so the fresh rows from
                            // setDataToSQL replace the old ones instead of adding to them.
                            queryDataDelete = SQLAdvice.onTableDelete();
                            openSQL();
                            database.execSQL(queryDataDelete);
                            JSONArray jsonArray = new JSONArray(jObj.getString("data"));
                            nenArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                nen = new NEN();
                                nen.setId(jsonObject.getString("ID"));
                                nen.setTitle(jsonObject.getString("Title"));
                                nen.setDate(jsonObject.getString("Date"));
                                nen.setImg(jsonObject.getString("IMG"));
                                nen.setContent(jsonObject.getString("Content"));
                                nenArrayList.add(nen);
                            }
                            // The list is shown from the parsed JSON straight away, without
                            // waiting for the background insert to finish.
                            createView(nenArrayList);
                            setDataToSQL(jsonArray);
                        } else {
                            // A false status loads the cached rows instead.
                            getDataFromSQL();
                        }
                    } catch (JSONException ignored) {

                    }
                    // getDataFromSQL closes the database itself, so this close only acts when the
                    // connection is still open and otherwise does nothing.
                    closeSQL();
                }
                , error -> {
                    // The cached rows are loaded before the message so the list is not empty while
                    // the snackbar shows.
                    getDataFromSQL();
                    hideDialog();
                    // Timeout, no-connection and network errors get the no-internet message; all
                    // others get the generic error message.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                        snackbar = Snackbar.make(adviceFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
                    } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                        snackbar = Snackbar.make(adviceFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                    } else {
                        snackbar = Snackbar.make(adviceFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                    }
                    snackbar.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The session GUID and the fixed request id are posted as form fields.
                params.put("GUID",sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "advice");
    }

    /**
     * Wraps the card adapter in a slide-in animator and sets it on the list, then registers a
     * touch listener that opens the tapped item.
     */
    private void createView(List<NEN> list){
        cardViewAdapter = new CardViewAdapter(getActivity(), list);
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardViewAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes nenArrayList, the same list both loaders pass in here, so
                // positions match what the adapter shows.
                NEN nen = nenArrayList.get(position);

                Intent intent = new Intent(getContext(), ContentImageActivity.class);

                // The image URL is the section, then the advice photo path, then the item's image
                // name; with image name "a.jpg" it ends in PHOTO_IMG_ADVICE followed by "a.jpg".
                intent.putExtra("img_url", sessionManagement.getSECTION() + RequestURL.PHOTO_IMG_ADVICE + nen.getImg());
                intent.putExtra("img_name", nen.getImg());
                intent.putExtra("news", nen.getContent());
                intent.putExtra("date", nen.getDate());
                intent.putExtra("title", nen.getTitle());
                intent.putExtra("id", nen.getId());
                // ContentImageActivity receives the integer 2 in "type" from this fragment.
                intent.putExtra("type", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The background image is hidden only when there is at least one item; with an empty list
        // it stays as it was.
        if (cardViewAdapter.getItemCount() != 0)
            imgBG.setVisibility(View.INVISIBLE);
    }

    /**
     * Inserts run in an AsyncTask that opens its own connection, so they do not depend on the
     * field database, which the response handler closes right after starting this task.
     */
    private void setDataToSQL(final JSONArray data) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject jsonObject = data.getJSONObject(i);
                            // Each row is inserted on its own; a row with a missing key or a
                            // failed insert is skipped and the loop goes on.
                            queryDataInsert = SQLAdvice.onTableInsert(jsonObject.getString("ID"), jsonObject.getString("Title"), jsonObject.getString("Date"), jsonObject.getString("Content"), jsonObject.getString("IMG"));
                            database.execSQL(queryDataInsert);
                        } catch (Exception ignored) {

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
     * Reads every cached row into a new list and shows it; an empty table gives an empty list and
     * still rebuilds the view. Any exception skips the rest, including stopping the refresh
     * spinner.
     */
    private void getDataFromSQL() {
        try {
            queryDataSelect = SQLAdvice.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryDataSelect, null);
            nenArrayList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    nen = new NEN();
                    // Columns are read by position: 1 id, 2 title, 3 content, 4 date, 5 image;
                    // column 0 is not read.
                    nen.setId(rows.getString(1));
                    nen.setTitle(rows.getString(2));
                    nen.setDate(rows.getString(4));
                    nen.setImg(rows.getString(5));
                    nen.setContent(rows.getString(3));
                    nenArrayList.add(nen);
                } while (rows.moveToNext());
            }
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(nenArrayList);
        } catch (Exception ignored) {

        }
    }


    /**
     * Reopens the shared connection only when closeSQL or getDataFromSQL has closed it; an open
     * handle is reused.
     */
    private void openSQL() {
        if (!database.isOpen())
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    private void closeSQL() {
        if (database.isOpen()) database.close();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
