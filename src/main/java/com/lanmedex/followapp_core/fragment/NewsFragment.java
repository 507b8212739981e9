/*
 * Shows a scrolling list of news cards that is loaded from a server when a connection is available
 * and otherwise from a local SQLite table. A successful server reply clears that table, draws the
 * cards and then stores the same items again on a background thread, so the table acts as an
 * offline copy of the last good download. A failed request, a false status or unparseable JSON
 * falls back to reading the table. One shared database handle is opened in onCreate, closed after
 * each load and reopened on demand by openSQL. Tapping a card opens an image or text detail
 * screen, depending on whether the item has an image.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewHolder;
import com.lanmedex.followapp_core.adapter.CardAdapter.CardViewTouchListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.ClickListener;
import com.lanmedex.followapp_core.adapter.CardAdapter.DividerItemDecoration;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNews;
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

public class NewsFragment extends Fragment {

    /**
     * id is sent as the Req_ID form parameter on every news request; DB_NAME is the file used both
     * by the shared handle and by the separate handle opened in the background insert.
     */
    private static final String id = "6", DB_NAME = "std_mng.db";
    private View newsFragmentView, rootView;
    private ImageView imgBG;
    private Context context;
    private SessionManagement sessionManagement;
    private ConnectionDetector connectionDetector;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CardViewAdapter cardViewAdapter;
    private SlideInBottomAnimatorAdapter<CardViewHolder> animatorAdapter;
    /**
     * Holds the items shown by the current adapter; the card click handler looks up positions in
     * this field, so it must be replaced together with each call to createView.
     */
    private ArrayList<NEN> nenArrayList;
    private DotsProgressDialog pDialog;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Shared handle; it may be closed between loads, so code that uses it calls openSQL first.
     */
    private SQLiteDatabase database;
    /**
     * Built by SQLNews just before each use; they are fields only for storage and keep no state
     * between loads.
     */
    private String queryDataDelete, queryDataInsert, queryDataSelect;
    private Cursor rows;
    private NEN nen;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the fragment, so it is used for the database and the
        // divider decoration.
        context = getActivity().getApplicationContext();
        connectionDetector = ConnectionDetector.getInstance(getActivity());
        sessionManagement = SessionManagement.getSession(context);
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // The dialog cannot be dismissed by the user; only hideDialog removes it.
        pDialog.setCancelable(false);
        // Opened here once; later loads close it through closeSQL and reopen it through openSQL.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(10f);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_item_home));
        imgBG = rootView.findViewById(R.id.imgBG);
        newsFragmentView = rootView.findViewById(R.id.NewsFragment);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright);
        try {
            // Pull-to-refresh uses the same choice as the first load below: download when online,
            // otherwise show the cached rows and a short no-network toast.
            swipe_refresh_layout.setOnRefreshListener(() -> {
                if (connectionDetector.isConnectingToInternet()) {
                    getDataFromInternet();
                } else {
                    getDataFromSQL();
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }

        // Initial load happens every time the view is created, so returning to this fragment
        // fetches or rereads the news again.
        if (connectionDetector.isConnectingToInternet()) {
            getDataFromInternet();
        } else {
            getDataFromSQL();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private void getDataFromInternet() {
        // When the swipe spinner is already active the blocking dialog is hidden, so only one
        // progress indicator is shown.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        // POST to the session's section base address plus GET_REQ; the body comes from getParams
        // below.
        StringRequest strReq = new StringRequest(Request.Method.POST, sessionManagement.getSECTION() + RequestURL.GET_REQ,
                response -> {
                    // Both indicators are cleared before parsing, so they stop even if parsing
                    // fails.
                    hideDialog();
                    swipe_refresh_layout.setRefreshing(false);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a true status replaces the cache; a false status keeps the old rows
                        // and shows them instead.
                        if (json.getBoolean("status")) {
                            // The table is emptied before the new items are parsed, so if parsing
                            // later throws, the fallback read below finds no rows.
                            queryDataDelete = SQLNews.onTableDelete();
                            openSQL();
                            database.execSQL(queryDataDelete);
                            JSONArray dataRequests = new JSONArray(json.getString("data"));
                            nenArrayList = new ArrayList<>();
                            for (int i = 0; i < dataRequests.length(); i++) {
                                JSONObject jsonObject = dataRequests.getJSONObject(i);
                                nen = new NEN();
                                nen.setId(jsonObject.getString("ID"));
                                nen.setTitle(jsonObject.getString("Title"));
                                nen.setDate(jsonObject.getString("Date"));
                                nen.setImg(jsonObject.getString("IMG"));
                                nen.setContent(jsonObject.getString("Content"));
                                nenArrayList.add(nen);
                            }
                            // The list is drawn from memory right away, while the same array is
                            // written to the table on a background thread.
                            createView(nenArrayList);
                            setDataToSQL(dataRequests);
                        } else {
                            getDataFromSQL();
                        }
                    } catch (JSONException ignored) {
                        getDataFromSQL();
                    }
                    // Closes the shared handle after either branch; closeSQL checks isOpen, so a
                    // handle already closed by getDataFromSQL is not closed again.
                    closeSQL();
                }, error -> {
            // On any network failure the cached rows are shown, and getDataFromSQL also stops the
            // swipe spinner.
            getDataFromSQL();// stopping swipe refresh
            hideDialog();
            // Connection problems show the no-network message; every other error class shows the
            // generic error message.
            if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                snackbar = Snackbar.make(newsFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
            } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                snackbar = Snackbar.make(newsFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
            } else {
                snackbar = Snackbar.make(newsFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
            }
            snackbar.show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The session GUID and the fixed request id are sent as form fields.
                params.put("GUID", sessionManagement.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };
        // The tag "news" is the tag this request is queued under in the shared request queue.
        AppController.getInstance().addToRequestQueue(strReq, "news");
    }

    /**
     * Builds a new adapter for the given list and wraps it in a slide-in animation adapter bound
     * to the same RecyclerView.
     */
    private void createView(List<NEN> list) {
        cardViewAdapter = new CardViewAdapter(getActivity(), list);
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardViewAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);
        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context,
                recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                NEN nen = nenArrayList.get(position);
                // An item whose image field is the text "null" counts as having no image and opens
                // the text screen; any other value is treated as an image file name.
                if (!nen.getImg().equals("null")) {
                    Intent img = new Intent(getContext(), ContentImageActivity.class);
                    // The full image address is the section base, the news photo path and the
                    // item's image name.
                    img.putExtra("img_url", sessionManagement.getSECTION() + RequestURL.PHOTO_IMG_NEWS + nen.getImg());
                    img.putExtra("img_name", nen.getImg());
                    img.putExtra("news", nen.getContent());
                    img.putExtra("date", nen.getDate());
                    img.putExtra("title", nen.getTitle());
                    img.putExtra("id", nen.getId());
                    img.putExtra("type", 1);
                    startActivity(img);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    Intent txt = new Intent(getContext(), ContentTextActivity.class);
                    txt.putExtra("news", nen.getContent());
                    txt.putExtra("date", nen.getDate());
                    txt.putExtra("title", nen.getTitle());
                    txt.putExtra("id", nen.getId());
                    startActivity(txt);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        //Check if adapter has items
        if (cardViewAdapter.getItemCount() != 0) {
            // The background image is hidden only when there is at least one card; an empty list
            // leaves it as it is.
            imgBG.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts run on an AsyncTask with their own database handle, so the shared handle can be
     * closed by the caller while the inserts are still running.
     */
    private void setDataToSQL(JSONArray jsonArray) {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... res) {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    // Each row is inserted on its own; a row with a missing field or a failed
                    // insert is skipped and the loop continues.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            queryDataInsert = SQLNews.onTableInsert(jsonObject.getString("ID"), jsonObject.getString("Title"),
                                    jsonObject.getString("Date"), jsonObject.getString("Content"), jsonObject.getString("IMG"));
                            database.execSQL(queryDataInsert);
                        } catch (Exception ignored) {
                        }
                    }
                    // Only this background handle is closed here; the shared field is not touched.
                    database.close();
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads every cached row into a new list and draws it; any exception, such as a missing table,
     * leaves the current view unchanged.
     */
    private void getDataFromSQL() {
        try {
            queryDataSelect = SQLNews.onTableSelect();
            openSQL();
            rows = database.rawQuery(queryDataSelect, null);
            nenArrayList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    nen = new NEN();
                    // Cursor columns are read by position: 1 id, 2 title, 3 content, 4 date, 5
                    // image; column 0 is not used.
                    nen.setId(rows.getString(1));
                    nen.setTitle(rows.getString(2));
                    nen.setDate(rows.getString(4));
                    nen.setImg(rows.getString(5));
                    nen.setContent(rows.getString(3));
                    nenArrayList.add(nen);
                } while (rows.moveToNext());
            }
            // Stopping the swipe spinner here also covers the network error path, which calls this
            // method.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            // The view is drawn after the cursor and handle are closed, because the list is
            // already fully in memory.
            createView(nenArrayList);
        } catch (Exception ignored) {
        }
    }

    private void openSQL() {
        // Opens a new handle only when the current one has been closed, so repeated calls reuse an
        // open handle.
        if (!database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {
        if (database.isOpen()) {
            database.close();
        }
    }

    private void showDialog() {
        // The check keeps show from being called again on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing lets callers invoke this method unconditionally, as both
        // response handlers do.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
