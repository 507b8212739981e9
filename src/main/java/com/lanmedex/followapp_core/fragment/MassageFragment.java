/*
 * Shows a list of messages for the signed-in user, loaded from the server when a connection is
 * reported and otherwise from a local SQLite cache file. A successful download clears the cached
 * table, rebuilds the list from the JSON data, then rewrites the cache on a background thread; a
 * failed request, a false status or bad JSON falls back to reading the cache. Swipe-to-refresh
 * repeats the same choice. Both paths end in createView, which installs a fresh adapter and a
 * click handler that opens the image or text screen for the tapped item.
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

import androidx.annotation.NonNull;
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
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLMassage;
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

public class MassageFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipe_refresh_layout;
    private CardViewAdapter cardViewAdapter;
    private SlideInBottomAnimatorAdapter animatorAdapter;

    private Context context;
    private DotsProgressDialog pDialog;
    private SessionManagement session;
    private ConnectionDetector connectionDetector;
    private ImageView imgBG;

    private NEN nen;
    /**
     * Latest list shown; the click handler in createView indexes into this field, so it must match
     * what the adapter displays.
     */
    private ArrayList<NEN> nenArrayList;

    /**
     * Shared database handle: opened in onCreate, reopened by openSQL when closed, and closed
     * after every network response and cache read.
     */
    private SQLiteDatabase database;
    private Cursor rows;

    /**
     * Sent as the Req_ID parameter of the list request.
     */
    private static final String id = "8";
    private static final String DB_NAME = "std_mng.db";
    /**
     * Query strings are rebuilt from SQLMassage just before each use.
     */
    private String queryMassageInsert, queryMassageSelect, queryMassageDelete;

    private Snackbar snackbar;
    private View massageFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity().getApplicationContext();
        this.session = SessionManagement.getSession(context);
        this.connectionDetector = ConnectionDetector.getInstance(getActivity());
        this.pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait) );
        this.pDialog.setCancelable(false);
        // Opened eagerly; later reads go through openSQL because closeSQL closes this handle after
        // each use.
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_massage, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setElevation(8.0f);

        // The MassageFragment view anchors the error Snackbars, and imgBG is the background hidden
        // once items exist.
        imgBG = view.findViewById(R.id.imgBG);
        massageFragmentView = view.findViewById(R.id.MassageFragment);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,  LinearLayoutManager.VERTICAL));
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright);

        try {
            // Refresh uses the same online/offline split as the first load; offline it shows a
            // toast and reloads the cache, which also stops the spinner.
            swipe_refresh_layout.setOnRefreshListener(() -> {
                if (connectionDetector.isConnectingToInternet()) {
                    getDataFromInternet();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    getDataFromSQL();
                }
            });
        } catch (Exception ex){ }


        // The first load starts while the view is still being created, so every view used by the
        // callbacks is looked up above.
        if (connectionDetector.isConnectingToInternet()) {

            getDataFromInternet();

        } else {

            getDataFromSQL();

            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getDataFromInternet() {

        // During a pull-to-refresh the spinner already shows progress, so the modal dialog stays
        // hidden; otherwise it shows until the response arrives.
        if (swipe_refresh_layout.isRefreshing()) {
            hideDialog();
        } else {
            showDialog();
        }
        StringRequest req = new StringRequest(Request.Method.POST, (session.getSECTION() + RequestURL.GET_REQ),
                response -> {
                    hideDialog();
                    // Dialog and spinner are cleared before parsing, so they end even if parsing
                    // fails.
                    swipe_refresh_layout.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("status");
                        if (success) {
                            // The cached table is wiped on the shared handle before the new rows
                            // are parsed, so once setDataToSQL finishes the cache holds only the
                            // latest download.
                            queryMassageDelete = SQLMassage.onTableDelete();
                            openSQL();
                            database.execSQL(queryMassageDelete);
                            // data is a string that itself parses as a JSON array; every element
                            // needs ID, MSG, Date and IMG, or getString throws and the cache is
                            // read instead.
                            JSONArray dataObject = new JSONArray(jsonObject.getString("data"));
                            nenArrayList = new ArrayList<>();
                            for (int i = 0; i < dataObject.length(); i++) {
                                JSONObject object = dataObject.getJSONObject(i);
                                nen = new NEN();
                                nen.setId(object.getString("ID"));
                                nen.setTitle(object.getString("MSG"));
                                nen.setDate(object.getString("Date"));
                                nen.setImg(object.getString("IMG"));
                                nenArrayList.add(nen);
                            }
                            // The view is built from memory first; the cache is rewritten
                            // afterwards on a background thread from the same array.
                            createView(nenArrayList);
                            setDataToSQL(dataObject);
                        } else {
                            getDataFromSQL();
                        }

                    } catch (JSONException e) {
                        getDataFromSQL();
                    }
                    // Runs on every response path; when getDataFromSQL has already closed the
                    // handle, closeSQL's isOpen check skips the second close.
                    closeSQL();
                },
                error -> {
                    // Errors show the cached list first, then a Snackbar: timeouts and connection
                    // or network errors use no_net, and every other error uses the generic error
                    // text.
                    getDataFromSQL();
                    hideDialog();
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                        snackbar = Snackbar.make(massageFragmentView, R.string.no_net, Snackbar.LENGTH_SHORT);
                    } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                        snackbar = Snackbar.make(massageFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                    } else {
                        snackbar = Snackbar.make(massageFragmentView, R.string.error, Snackbar.LENGTH_SHORT);
                    }
                    snackbar.show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", id);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(req, "massage");
    }

    private void createView(List<NEN> nenArrayList) {

        // A new adapter and animation wrapper replace the old ones on each call, so the list is
        // redrawn in full rather than merged.
        cardViewAdapter = new CardViewAdapter(getActivity(), nenArrayList);
        animatorAdapter = new SlideInBottomAnimatorAdapter<>(cardViewAdapter, recyclerView);
        recyclerView.setAdapter(animatorAdapter);

        recyclerView.addOnItemTouchListener(new CardViewTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap position indexes the nenArrayList field, which is the list most recently
                // passed here from the network or the cache.
                NEN nen = MassageFragment.this.nenArrayList.get(position);
                // getString turns a JSON null IMG into the text null, and the cache stores that
                // same text, so only items with a real image name open the image screen.
                if (!nen.getImg().equals("null")) {
                    Intent intent = new Intent(getContext(), ContentImageActivity.class);
                    // The image URL is the photo base path plus the image name; type 3 and an
                    // empty news value are passed as given.
                    intent.putExtra("img_url", RequestURL.PHOTO_IMG_MASSAGE + nen.getImg());
                    intent.putExtra("img_name", nen.getImg());
                    intent.putExtra("news", "");
                    intent.putExtra("date", nen.getDate());
                    intent.putExtra("title", nen.getTitle());
                    intent.putExtra("id", nen.getId());
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    Intent intent = new Intent(getContext(), ContentTextActivity.class);
                    intent.putExtra("news", "");
                    intent.putExtra("date", nen.getDate());
                    intent.putExtra("title", nen.getTitle());
                    intent.putExtra("id", nen.getId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

            @Override
            public void onLongClick(View view, int position) {}
        }));

        // imgBG is hidden when at least one item is present.
        if (cardViewAdapter.getItemCount() != 0) imgBG.setVisibility(View.INVISIBLE);

    }

    private void setDataToSQL(JSONArray dataObject){

        try {
            // Runs on a background thread with its own connection to the same file, separate from
            // the shared handle that the response callback closes.
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < dataObject.length(); i++) {
                        try {
                            JSONObject object = dataObject.getJSONObject(i);
                            // Each element is stored with an empty fourth value and the session
                            // GUID as owner; an element missing a field is skipped without
                            // stopping the rest.
                            queryMassageInsert = SQLMassage.onTableInsert(object.getString("ID"), object.getString("MSG"), object.getString("Date"), "", object.getString("IMG"), session.getGUID());
                            database.execSQL(queryMassageInsert);
                        } catch (Exception ignored) { }
                    }
                    database.close();
                    return null;
                }
            }.execute();
        }
        catch (Exception e){ }
    }

    private void getDataFromSQL(){
        // Any failure while reading is swallowed and the shown list is left unchanged.
        try {
            queryMassageSelect = SQLMassage.onTableSelect(session.getGUID());
            openSQL();
            rows = database.rawQuery(queryMassageSelect, null);
            nenArrayList = new ArrayList<>();
            if (rows.moveToFirst()) {
                do {
                    nen = new NEN();
                    // Columns 1, 2, 4 and 6 of the selected rows supply id, title, date and image,
                    // so they must match the column order that the select returns.
                    nen.setId(rows.getString(1));
                    nen.setTitle(rows.getString(2));
                    nen.setDate(rows.getString(4));
                    nen.setImg(rows.getString(6));
                    nenArrayList.add(nen);
                } while (rows.moveToNext());
            }
            // Stopping the spinner here ends both a refresh that fell back to the cache and an
            // offline refresh.
            swipe_refresh_layout.setRefreshing(false);
            rows.close();
            closeSQL();
            createView(nenArrayList);
        } catch (Exception ignored) { }
    }

    private void openSQL() {
        // Reopens the shared handle only when a previous closeSQL left it closed.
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
        // The isShowing checks let show and hide be called repeatedly from the network and refresh
        // paths.
        if (pDialog.isShowing()) return;
        pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
