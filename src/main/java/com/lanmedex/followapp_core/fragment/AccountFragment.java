/*
 * Login screen that either signs in with a username and password against the server or switches to
 * a user already stored in the local Room database. Stored users come from a LiveData query that
 * rebuilds the list adapter on each change. A successful network login and a tap on a stored user
 * end the same way: every user's status is reset, the chosen user is written or marked, a login
 * session is created from it, and StartActivity is launched. The progress dialog field is shared
 * by the helpers and replaced at the start of each login attempt.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.followapp_core.BuildConfig;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.CardAdapter.UserAdapter;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.model.User;
import com.lanmedex.followapp_core.model.UserNotifyCount;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
    /**
     * Same database file name as the other fragments; the handle opened from it in onCreate is
     * closed in onDestroy.
     */
    private static final String DB_NAME = "std_mng.db";
    private Cursor rows;
    private SQLiteDatabase database;
    private User user;
    private SessionManagement session;

    private DotsProgressDialog pDialog;
    private UserAdapter userAdapter;
    private Button sign_in_button;
    private EditText username, password;
    private String PREF_SECTION = BuildConfig.Section;
    private FrameLayout frameLayout;
    private ConnectionDetector connection;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Checked before super.onCreate because the database and session both need the activity;
        // without one the fragment fails at once instead of later on a null context.
        if (getActivity() == null) {
            throw new NullPointerException();
        }

        super.onCreate(savedInstanceState);
        database = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        session = SessionManagement.getSession(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        sign_in_button = view.findViewById(R.id.sign_in_button);
        password = view.findViewById(R.id.password);
        username = view.findViewById(R.id.username);

        frameLayout = view.findViewById(R.id.frameLayout);

        //Internet Connectivity
        connection = ConnectionDetector.getInstance(getActivity());

        //ProgressDialog
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it while a request is in flight.
        pDialog.setCancelable(false);

        //Login
        sign_in_button.setOnClickListener(v -> {
            // Both fields must be non-empty; a blank username or password only shows a toast and
            // sends no request.
            if (username.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), R.string.fill_data, Toast.LENGTH_SHORT).show();
            } else {
                if (connection.isConnectingToInternet()) {
                    checkLogin(username.getText().toString(),password.getText().toString());
                } else {
                    // When offline no request is queued; the system connection settings are opened
                    // instead.
                    connection.openConnectionSettings();
                }
            }
        });

        // Runs after the RecyclerView is set up, because createView attaches the adapter to it.
        getUser();
    }

    /**
     * Posts the credentials with Volley; the response and error listeners both hide the dialog
     * shown here, so it is dismissed on every outcome.
     */
    private void checkLogin(final String email, final String pass) {
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.logging_in));
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
            RequestURL.LOG_IN, response -> {
            hideDialog();
            try {
                JSONObject jObj = new JSONObject(response);
                // A false status and a body that is not valid JSON both end in the same
                // wrong-credentials toast.
                boolean status = jObj.getBoolean("status");
                if (status){
                    // The "data" field is itself a JSON array encoded as a string, and only its
                    // first element is read; an empty array throws inside the inner try and its
                    // message is shown as a toast.
                    JSONArray jsonArray = new JSONArray(jObj.getString("data"));
                    try {
                        // The id is left null, and the section comes from the build config rather
                        // than from the server.
                        User user = new User(
                            null,
                            jsonArray.getJSONObject(0).getString("FullName"),
                            jsonArray.getJSONObject(0).getString("GUID"),
                            jsonArray.getJSONObject(0).getString("Gender"),
                            PREF_SECTION,
                            true
                        );
                        //Reset Status user
                        AppDatabase.Companion.getAppDatabase(getActivity()).userDao().updateToLogOutAll();

                        //Insert Or Update Data Login
                        AppDatabase.Companion.getAppDatabase(getActivity()).userDao().insert(user);
                        // Session creation happens only after the database writes succeed; any
                        // exception from them skips the session and StartActivity.
                        session.createLoginSession(user);
                        startActivity(new Intent(getActivity(), StartActivity.class));
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.err_name_pass, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), R.string.err_name_pass, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Timeout, no-connection and network errors get the no-internet message; every other
            // error gets the generic error message.
            if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            }
            hideDialog();
        }) {
            // Sent as form fields of the POST body, keyed "username" and "password".
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", email);
                params.put("password", pass);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "login");
    }

    /**
     * Observation is bound to the view lifecycle owner, so updates stop when the view is destroyed
     * and start again with the next view; any exception while subscribing is swallowed and the
     * list stays empty.
     */
    private void getUser() {
        try {
            AppDatabase.Companion.getAppDatabase(getContext()).userDao().getAllUserWithNotificationCount().observe(getViewLifecycleOwner(), users -> {
                createView(users);
            });
        }catch (Exception ignored) {}
    }

    /**
     * Called on every LiveData emission, so a fresh adapter replaces the previous one each time
     * the user table changes.
     */
    private void createView(List<UserNotifyCount> users) {
        // Switching to a stored user needs no network: all users are reset first, then only the
        // tapped GUID is marked as the current session.
        userAdapter = new UserAdapter(users, user -> {
            //Reset Status user
            AppDatabase.Companion.getAppDatabase(getActivity()).userDao().updateToLogOutAll();

            //Mark the chosen user as the current session
            AppDatabase.Companion.getAppDatabase(getActivity()).userDao().updateCurrentUserSession(user.getGuid());

            //Create Session
            session.createLoginSession(user);

            startActivity(new Intent(getActivity(), StartActivity.class));
        });
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    public void onDestroy() {
        database.close();
        super.onDestroy();
    }

    private void showDialog() {
        // Guards against showing an already visible dialog.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        // Safe to call from both listeners since it only dismisses a dialog that is showing.
        if (pDialog.isShowing()) pDialog.dismiss();
    }
}
