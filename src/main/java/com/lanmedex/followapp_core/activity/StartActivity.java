/*
 * Serves as the main screen of the app. It hosts a navigation drawer whose items swap fragments
 * into container_body. Opening a screen clears the stored notification rows of that type for the
 * current session GUID, and unread counts are shown in the menu titles. onCreate wires the
 * toolbar, the drawer, a background push-registration thread and the first fragment. That fragment
 * comes from changeView when the static TOKEN_NUM is not -1, otherwise NewsFragment, or
 * AccountFragment when no account is logged in. The options menu covers the about screens, the
 * language picker, account switching and a server request that removes the current account from
 * this device. The raw SQLite handle `database` is opened in onCreate, reopened by openSQL when
 * needed, and closed by closeSQL and onDestroy.
 */
package com.lanmedex.followapp_core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.lanmedex.followapp_core.BuildConfig;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLChat;
import com.lanmedex.followapp_core.adapter.UserNotificationDao;
import com.lanmedex.followapp_core.fragment.AccountFragment;
import com.lanmedex.followapp_core.fragment.AdviceFragment;
import com.lanmedex.followapp_core.fragment.AttendeeFragment;
import com.lanmedex.followapp_core.fragment.ChatFragment;
import com.lanmedex.followapp_core.fragment.MassageFragment;
import com.lanmedex.followapp_core.fragment.NewsFragment;
import com.lanmedex.followapp_core.fragment.NoteFragment;
import com.lanmedex.followapp_core.fragment.TestFragment;
import com.lanmedex.followapp_core.fragment.VotingFragment;
import com.lanmedex.followapp_core.fragment.bottomFragment.LanguageFragment;
import com.lanmedex.followapp_core.gcm.GcmNotificationIntentService;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends BasicActivity {

    /**
     * Account identifier that changeView passes to the user DAO and session, paired with
     * TOKEN_NUM; changeView resets it to "" once it has been used.
     */
    public static String ACCOUNT_ID = "";
    /**
     * Pending destination code: -1 means none, and onCreate falls through to the default screen.
     * Any other value makes onCreate call changeView, which maps 0 to 9 to a screen and sets this
     * back to -1, so a later recreation does not repeat the jump.
     */
    public static int TOKEN_NUM = -1;
    /**
     * Smallest scale of the content while the drawer is fully open. At slideOffset 0.5 the scale
     * is 1 - 0.5 * 0.2 = 0.9; at 1.0 it is 0.8.
     */
    private static final float END_SCALE = 0.8f;
    /**
     * File name of the raw SQLite database on which the chat-table delete statement runs. It is
     * separate from the Room AppDatabase used for users and notifications.
     */
    private static final String DB_NAME = "std_mng.db";

    /**
     * Request code handed to getErrorDialog when Play Services need user action.
     */
    private final int GooglePlayServices = 1;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private DotsProgressDialog pDialog;
    private SessionManagement session;
    private TextView username_nav;
    private TextView school_name;
    private RelativeLayout relativeLayout;
    private Toolbar mToolbar;
    private SQLiteDatabase database;
    private GoogleCloudMessaging gcmObj;
    /**
     * Set on the registration thread and read by getParams of the request built on that same
     * thread, after it has been assigned.
     */
    private String regId = "";
    private ConnectionDetector connection;
    private FrameLayout mContentFrame;
    private Context context;
    private Snackbar snackbar;
    /**
     * Code of the last drawer destination. The values follow the notification type codes used by
     * changeView (note is 6, vote is 8), not the menu order. It is written to the saved-state
     * bundle.
     */
    private int position;
    /**
     * Bundle key under which position is saved and read back.
     */
    private String STATE_POSITION = "";
    /**
     * Holds the statement from SQLChat.onTableDelete until it is executed during account removal.
     */
    private String queryChatDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application context used for the session, toasts and the messaging instance. It outlives
        // the activity, so the background thread and the network callbacks can hold it.
        context = StartActivity.this.getApplicationContext();
        // When no user row is marked logged in, the sign-in screen is started. onCreate does not
        // return here, so the layout and fragment setup below still run for this activity.
        if (AppDatabase.Companion.getAppDatabase(this).userDao().isLoggedIn() == 0) {
            startActivity(new Intent(this, SignInActivity.class));
        }

        setContentView(R.layout.activity_start);

        // The session supplies the GUID, the username, the gender flag and the server section base
        // that the request URLs start with.
        session = SessionManagement.getSession(context);
        connection = ConnectionDetector.getInstance(StartActivity.this);

        // init views and setup toolbar
        setUpToolbar();

        // find our drawer view
        mDrawerLayout = findViewById(R.id.nav_drawer);
        // Must follow setUpToolbar, because setUpNavDrawer only installs the drawer icon and click
        // handler when mToolbar has already been assigned.
        setUpNavDrawer();

        // Starts push registration before any fragment is chosen. The network work runs on its own
        // thread, so onCreate is not held up by it.
        registerInBackground();

        // Three outcomes: a pending TOKEN_NUM jumps through changeView, a logged-in account with
        // nothing pending gets NewsFragment, and otherwise AccountFragment is shown. The check
        // returns false when the database query throws, which also leads to the account screen.
        if (checkIfThereIsAnyAccount()) {
            if (TOKEN_NUM != -1) {
                changeView(TOKEN_NUM, ACCOUNT_ID);
            } else {
                setUpFragment();
                // Resets GcmNotificationIntentService.notifyIDShow to 0, the same reset changeView
                // makes on the other branch.
                GcmNotificationIntentService.notifyIDShow = 0;
            }
        } else {
            // This first fragment is committed without a back stack entry, so it acts as the root
            // of the container.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AccountFragment accountFragment = new AccountFragment();
            fragmentTransaction.replace(R.id.container_body, accountFragment);
            fragmentTransaction.commit();
        }


        mNavigationView = findViewById(R.id.nav_view);
        relativeLayout = findViewById(R.id.relativeLayout);
        LayoutInflater layoutInflater = LayoutInflater.from(StartActivity.this);
        // The header is inflated without a parent and attached by code, so its TextViews are
        // looked up through mView rather than through the activity.
        View mView = layoutInflater.inflate(R.layout.drawer_header, null);
        mNavigationView.addHeaderView(mView);
        username_nav = mView.findViewById(R.id.username_nav);
        school_name = mView.findViewById(R.id.school_name);

        // A gender flag of exactly "1" selects the file_name prefix; any other value, including
        // "", selects file_girl.
        if (session.getPrefGender().equals("1")) {
            username_nav.setText(getString(R.string.file_name) + " " + session.getUsername());
        } else {
            username_nav.setText(getString(R.string.file_girl) + " " + session.getUsername());
        }


        // The header name is rebuilt on every slide, so a username changed while the drawer was
        // closed (for example set to "" after removing an account) appears as soon as the drawer
        // is pulled.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                if (session.getPrefGender().equals("1")) {
                    username_nav.setText(getString(R.string.file_name) + " " + session.getUsername());
                } else {
                    username_nav.setText(getString(R.string.file_girl) + " " + session.getUsername());
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // These drawer effects run only on API 21 and above; the listener is added once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A transparent scrim keeps the shrunken, shifted content visible instead of dimming
            // it behind the drawer.
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Right-to-left handling keys only on the language code "ar"; in that case the
                    // content moves left instead of right.
                    final boolean viewIsRtl = AppController.getInstance().getLang().equals("ar");
                    // Horizontal offset before scale correction. With a 300 px drawer fully open,
                    // LTR gives 1 * 300 * 1 = 300, and RTL gives -0.8 * 300 * 1 = -240.
                    float slideX = (viewIsRtl ? -0.8f : 1) * drawerView.getWidth() * slideOffset;
                    float diffScaledOffset = slideOffset * (1 - END_SCALE);
                    float offsetScale = 1 - diffScaledOffset;
                    relativeLayout.setScaleX(offsetScale);
                    // Scaling about the centre pulls each edge inward by width * diff / 2, so that
                    // amount is subtracted. For a 1000 px content view at full open, diff is 0.2
                    // and 300 becomes 300 - 100 = 200, which puts the scaled left edge against the
                    // drawer.
                    slideX = slideX - (relativeLayout.getWidth() * diffScaledOffset / 2);
                    relativeLayout.setTranslationX(slideX);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }
            });
        }


        // Fetches the same toolbar that setUpToolbar already set up, only to apply the title
        // style; setSupportActionBar is then called on it again.
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextAppearance(this, R.style.AppTheme);

        // instance pDialog
        pDialog = new DotsProgressDialog(this, getString(R.string.logging_out));
        // Not cancelable, so the progress dots stay up for the whole removal request; hideDialog
        // is called in both the response and the error listener.
        pDialog.setCancelable(false);

        setSupportActionBar(mToolbar);

        // Opened here for the activity's lifetime. openSQL reopens it if the removal flow has
        // closed it, and onDestroy closes it.
        database = this.openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);

        // init content frame
        mContentFrame = findViewById(R.id.container_body);


        // Setup new item selected listener
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // title and fragment are fields of the listener object, so they keep their
                    // values between clicks; an item id outside the switch leaves them as the
                    // previous selection set them.
                    String title = getString(R.string.app_name);
                    Fragment fragment = null;


                    // This method will trigger on item Click of navigation menu
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                        //Check to see which item was being clicked and perform appropriate action
                        menuItem.setChecked(true);
                        // Each case picks the fragment and title, deletes that screen's
                        // notification types for the current GUID and records position. Resetting
                        // the item title removes the " ( n )" count that setFromList appended, so
                        // the count disappears once the screen is opened.
                        switch (menuItem.getItemId()) {

                            case R.id.navigation_item_home:
                                fragment = new NewsFragment();
                                title = getString(R.string.nav_item_home);
                                menuItem.setTitle(getString(R.string.nav_item_home));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "0");
                                position = 0;
                                break;
                            case R.id.nav_item_family:
                                fragment = new AdviceFragment();
                                title = getString(R.string.nav_item_family);
                                menuItem.setTitle(getString(R.string.nav_item_family));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "1");
                                position = 1;
                                break;
                            case R.id.nav_item_attendee:
                                fragment = new AttendeeFragment();
                                title = getString(R.string.nav_item_attendee);
                                menuItem.setTitle(getString(R.string.nav_item_attendee));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "2");
                                // Attendance spans two notification types, 2 and 3, matching
                                // setFromList, which shows the late and absence counts summed
                                // under one item.
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "3");
                                position = 2;
                                break;
                            case R.id.nav_item_note:
                                fragment = new NoteFragment();
                                title = getString(R.string.nav_item_note);
                                menuItem.setTitle(getString(R.string.nav_item_note));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "6");
                                position = 6;
                                break;
                            case R.id.nav_item_quiz:
                                fragment = new TestFragment();
                                title = getString(R.string.nav_item_quiz);
                                menuItem.setTitle(getString(R.string.nav_item_quiz));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "4");
                                // Quiz also spans two types, 4 and 5, matching the exam and test
                                // counts that setFromList sums; position records only the first of
                                // the pair.
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "5");
                                position = 4;
                                break;
                            case R.id.nav_item_massage:
                                fragment = new MassageFragment();
                                title = getString(R.string.nav_item_massage);
                                menuItem.setTitle(getString(R.string.nav_item_massage));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "7");
                                position = 7;
                                break;
                            case R.id.nav_item_vote:
                                fragment = new VotingFragment();
                                title = getString(R.string.nav_item_vote);
                                menuItem.setTitle(getString(R.string.nav_item_vote));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "8");
                                position = 8;
                                break;
                            case R.id.nav_item_chat:
                                fragment = new ChatFragment();
                                title = getString(R.string.nav_item_chat);
                                menuItem.setTitle(getString(R.string.nav_item_chat));
                                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "9");
                                position = 9;
                                break;
                        }


                        if (fragment != null) {
                            // Even after a menu choice, a state with no logged-in account swaps
                            // the chosen fragment for the account screen.
                            if (AppDatabase.Companion.getAppDatabase(getApplicationContext()).userDao().isLoggedIn() == 0) {
                                Toast.makeText(context, R.string.select_account, Toast.LENGTH_SHORT).show();
                                mDrawerLayout.closeDrawers();
                                fragment = new AccountFragment();
                            }
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.container_body, fragment);
                            fragmentTransaction.addToBackStack(null);
                            // Unlike the initial fragment, drawer choices are committed with a
                            // back stack entry.
                            fragmentTransaction.commit();
                            // update selected item and title, then close the drawer
                            getSupportActionBar().setTitle(title);
                        }


                        // Runs for every click, including ids that fall outside the switch.
                        mDrawerLayout.closeDrawers();

                        // For NavigationView, returning false means the item is not shown as
                        // selected by the listener's result; the explicit setChecked(true) above
                        // is what marks it.
                        return false;
                    }
                });

        if (savedInstanceState != null) {
            int currentPosition = savedInstanceState.getInt(STATE_POSITION, 0);
        }
        // Appends unread counts to the menu titles once per creation. After that, a count only
        // changes when its item is clicked and its title is reset.
        this.setFromList();
        this.buildMenuApp();
    }





    @Override
    protected void onDestroy() {
        // closeSQL checks isOpen first, so this is harmless when the removal flow already closed
        // the handle.
        closeSQL();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current drawer position
        outState.putInt(STATE_POSITION, position);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    private void buildMenuApp() {
        // Chat and voting show only in the builds that have them.
        mNavigationView.getMenu().findItem(R.id.nav_item_chat).setVisible(BuildConfig.HasChat);
        // Both menu entries are shown or hidden by boolean flags compiled into BuildConfig, so
        // each build decides whether chat and voting exist.
        mNavigationView.getMenu().findItem(R.id.nav_item_vote).setVisible(BuildConfig.HasVoting);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This is called when a menu item is selected
        int id = item.getItemId();

        if (id == R.id.action_developer) {
            startActivity(new Intent(StartActivity.this, AboutActivity.class));
            return true;
        }

        if (id == R.id.action_about) {
            Intent mIntent = null;

            // The school screen class is chosen by the running package name, because each of the
            // two app packages has its own SchoolActivity.
            if (getPackageName().equals("com.lanmedex.followapp")) {
                mIntent = new Intent(StartActivity.this, SchoolActivity.class);
            }

            if (getPackageName().equals("com.lanmedex.resalaty")) {
                mIntent = new Intent(StartActivity.this, com.lanmedex.resalaty.activity.SchoolActivity.class);
            }

            startActivity(mIntent);

            return true;
        }

        if (id == R.id.action_settings) {
            // Opens the language picker as a bottom-sheet styled dialog fragment.
            menuLanguage();
            return true;
        }

        if (id == R.id.action_account) {
            // Account switcher, committed with a back stack entry and the account title.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AccountFragment accountFragment = new AccountFragment();
            fragmentTransaction.replace(R.id.container_body, accountFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // update title
            getSupportActionBar().setTitle(R.string.account);
            return true;
        }

        // Removes the current account from this device. It first posts RegID "0" for the session
        // GUID to the registration endpoint, and only a JSON reply with status true triggers the
        // local cleanup.
        if (id == R.id.action_signup) {

            // When offline, no request is sent; a snackbar is shown and the connection settings
            // are opened instead.
            if (connection.isConnectingToInternet()) {

                showDialog();

                // The URL is the session's section base plus SET_REG_ID, the same endpoint that
                // registerInBackground posts the real registration id to.
                StringRequest strReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.SET_REG_ID, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hideDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws when "status" is missing or is not a boolean, and
                            // so does a body that is not JSON; both end in the catch below and
                            // show the error snackbar. A status of false does nothing visible.
                            boolean status = jObj.getBoolean("status");

                            if (status) {

                                // openSQL runs before the delete because the handle may have been
                                // closed by an earlier removal in the same activity; it is closed
                                // again right after.
                                queryChatDelete = SQLChat.onTableDelete();
                                openSQL();
                                database.execSQL(queryChatDelete);

                                closeSQL();

                                // The user rows are deleted before the check below runs,
                                // so the check counts only the accounts that remain.
                                AppDatabase.Companion.getAppDatabase(StartActivity.this).userDao().deleteUser(session.getGUID());
                                // Removes the notification rows of the same GUID, so the counts of
                                // a removed account cannot show again.
                                AppDatabase.Companion.getAppDatabase(StartActivity.this).userNotificationDao().deleteByUserId(session.getGUID());
                                session.setPrefFirstLogin(false);

                                // Once no user rows remain, the session is logged out. Otherwise
                                // the username is blanked and the account screen is shown so
                                // another account can be chosen.
                                if (AppDatabase.Companion.getAppDatabase(StartActivity.this).userDao().select().isEmpty()) {
                                    session.logoutUser();
                                } else {
                                    session.setUsername("");
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    AccountFragment accountFragment = new AccountFragment();
                                    fragmentTransaction.replace(R.id.container_body, accountFragment);
                                    // Committed without a back stack entry, so it becomes the
                                    // container's root.
                                    fragmentTransaction.commit();
                                }


                            }
                        } catch (Exception e) {
                            // Any exception in the success path, whether from JSON parsing, SQL or
                            // the DAO calls, ends here with a generic error message.
                            snackbar = Snackbar.make(mContentFrame, R.string.error, Snackbar.LENGTH_SHORT);
                            snackbar.show();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();

                        // Timeouts and connectivity errors show no_net. Every other VolleyError
                        // shows the generic error; the last two branches produce the same message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof NetworkError) {
                            snackbar = Snackbar.make(mContentFrame, R.string.no_net, Snackbar.LENGTH_SHORT);
                        } else if (error instanceof ParseError || error instanceof ServerError || error instanceof AuthFailureError) {
                            snackbar = Snackbar.make(mContentFrame, R.string.error, Snackbar.LENGTH_SHORT);
                        } else {
                            snackbar = Snackbar.make(mContentFrame, R.string.error, Snackbar.LENGTH_SHORT);
                        }

                        snackbar.show();
                    }
                })

                {

                    /**
                     * Passing the request parameters
                     */

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("GUID", session.getGUID());
                        // A RegID of "0" is sent together with the GUID, in contrast to the real
                        // id sent by registerInBackground.
                        params.put("RegID", "0");
                        return params;
                    }


                };

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq, "TAG");

            } else {
                snackbar = Snackbar.make(mContentFrame, R.string.no_net, Snackbar.LENGTH_SHORT);
                snackbar.show();
                connection.openConnectionSettings();
            }

            return true;
        }

        if (id == android.R.id.home) {
            // Opens the drawer from the start edge, the same action as the toolbar navigation
            // click.
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    /**
     * setup the top toolbar
     */

    private void setUpToolbar() {
        // When the layout has a toolbar, it becomes the action bar; on API 21 and above the system
        // bar colours are also set, and the bar gets an elevation of 8 pixels.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
                getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
            }
            getSupportActionBar().setElevation(8);
        }
    }


    /**
     * This method will transform the icon that
     * signals the drawer
     */


    private void setUpNavDrawer() {
        // Does nothing unless setUpToolbar has found a toolbar, so the order of the two calls in
        // onCreate matters.
        if (mToolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            mToolbar.setNavigationIcon(R.mipmap.ic_drawer);
            // The click handler opens the drawer on the start side, which is the left or right
            // edge depending on layout direction.
            mToolbar.setNavigationOnClickListener(view -> mDrawerLayout.openDrawer(GravityCompat.START));

        }
    }


    /**
     * Shows NewsFragment as the root of the container, with no back stack entry.
     */
    private void setUpFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NewsFragment newsFragment = new NewsFragment();
        fragmentTransaction.replace(R.id.container_body, newsFragment);
        fragmentTransaction.commit();
    }


    //Checking device has Google Play Service or not

    private void registerInBackground() {


        // The outer catch swallows anything from the availability checks and the dialog; failures
        // inside the thread are caught and logged there instead.
        try {
            // Check if Google Play Service is installed in Device
            // Play services is needed to handle GCM stuffs

            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {

                            // The messaging instance is created once and kept in the field for
                            // later runs.
                            if (gcmObj == null) {
                                gcmObj = GoogleCloudMessaging.getInstance(context);
                            }
                            // Any failure of register jumps to the catch below, so no request is
                            // sent in that case.
                            regId = gcmObj.register("YOUR_GCM_SENDER_ID");
                            Log.e("REG", "registration id received");

                            // Reports the new id with the session GUID. Both listeners are empty,
                            // so the outcome is not shown and the call is not retried.
                            StringRequest strReq = new StringRequest(Request.Method.POST, session.getSECTION() + RequestURL.SET_REG_ID, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            })

                            {

                                /**
                                 * Passing the request parameters
                                 */

                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("RegID", regId);
                                    params.put("GUID", session.getGUID());
                                    return params;
                                }
                            };

                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(strReq, "RegID");


                        } catch (Exception ignored) {
                            // A failed registration is only logged; nothing retries it during this
                            // activity's life.
                            Log.e("ignored", ignored.getMessage());
                        }
                    }

                }.start();

            } else if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_DISABLED) {

                // Google Play Services are not available
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, GooglePlayServices);
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Switches the logged-in account to AID and opens the screen for a notification code. Codes 2
     * and 3 both open AttendeeFragment, and 4 and 5 both open TestFragment, each setting that
     * fragment's static TOKEN_NUM to the code. Any code outside 0 to 9 opens the news screen.
     */
    private void changeView(int position, String AID) {

        // All rows are marked logged out first, so that after the next call only AID is marked
        // current.
        AppDatabase.Companion.getAppDatabase(this).userDao().updateToLogOutAll();
        AppDatabase.Companion.getAppDatabase(this).userDao().updateCurrentUserSession(AID);
        // The session is reloaded from AID's row, so every session.getGUID() below refers to the
        // switched account.
        session.createLoginSession(AppDatabase.Companion.getAppDatabase(this).userDao().selectUser(AID));

        GcmNotificationIntentService.notifyIDShow = 0;

        Fragment contentFragment = null;
        int title = R.string.app_name;

        // The pending jump is consumed here, so a later recreation of the activity does not repeat
        // it.
        TOKEN_NUM = -1;
        ACCOUNT_ID = "";

        switch (position) {

            case 0:
                contentFragment = new NewsFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "0");
                title = R.string.nav_item_home;
                break;
            case 1:
                contentFragment = new AdviceFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "1");
                title = R.string.nav_item_family;
                break;
            case 2:

                contentFragment = new AttendeeFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "2");
                // The static field on the fragment class is set before the transaction commits,
                // giving the new fragment the exact code (2 here, 3 below).
                AttendeeFragment.TOKEN_NUM = 2;
                title = R.string.nav_item_attendee;
                break;
            case 3:
                contentFragment = new AttendeeFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "3");
                AttendeeFragment.TOKEN_NUM = 3;
                title = R.string.nav_item_attendee;
                break;

            case 4:
                contentFragment = new TestFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "4");
                TestFragment.TOKEN_NUM = 4;
                title = R.string.nav_item_quiz;
                break;
            case 5:
                contentFragment = new TestFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "5");
                TestFragment.TOKEN_NUM = 5;
                title = R.string.nav_item_quiz;
                break;

            case 6:
                contentFragment = new NoteFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "6");
                title = R.string.nav_item_note;
                break;

            case 7:
                contentFragment = new MassageFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "7");
                title = R.string.nav_item_massage;
                break;

            case 8:
                contentFragment = new VotingFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "8");
                title = R.string.nav_item_vote;
                break;
            case 9:
                contentFragment = new ChatFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "9");
                title = R.string.nav_item_chat;
                break;

            default:
                contentFragment = new NewsFragment();
                AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao().deleteByTypeAndUser(session.getGUID(), "0");
                title = R.string.nav_item_home;
                break;
        }

        // If the switch still left no logged-in row, the account screen replaces the chosen
        // fragment.
        if (AppDatabase.Companion.getAppDatabase(getApplicationContext()).userDao().isLoggedIn() == 0) {
            Toast.makeText(context, R.string.select_account, Toast.LENGTH_SHORT).show();
            mDrawerLayout.closeDrawers();
            contentFragment = new AccountFragment();
        }
        // Committed without a back stack entry, so the chosen screen becomes the container's root.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, contentFragment).commit();
        getSupportActionBar().setTitle(title);

    }


    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }


    /**
     * Reads each unread count for the session GUID and appends " ( n )" to the menu item whose
     * title exactly equals the plain localized title. A title that already has a suffix no longer
     * matches, so a second call adds nothing. For example, late 2 and absence 1 give the attendee
     * item "( 3 )".
     */
    public void setFromList() {

        UserNotificationDao db = AppDatabase.Companion.getAppDatabase(getApplicationContext()).userNotificationDao();
        int notification_news = db.selectCountNotifyNews(session.getGUID());
        int notification_advice = db.selectCountNotifyAdvice(session.getGUID());


        int notification_late = db.selectCountNotifyLate(session.getGUID());
        int notification_absence = db.selectCountNotifyAbsence(session.getGUID());


        int notification_exam = db.selectCountNotifyExam(session.getGUID());
        int notification_test = db.selectCountNotifyTest(session.getGUID());

        int notification_note = db.selectCountNotifyNote(session.getGUID());
        int notification_massage = db.selectCountNotifyMassage(session.getGUID());
        int notification_vote = db.selectCountNotifyVote(session.getGUID());
        int notification_chat = db.selectCountNotifyChat(session.getGUID());

        Menu m = mNavigationView.getMenu();
        // Menu.getItem walks only this menu's own items, so items inside submenus are not checked.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            if (notification_news > 0 && mi.getTitle().equals(getString(R.string.nav_item_home))) {
                mi.setTitle(getString(R.string.nav_item_home) + " ( " + notification_news + " )");
            }

            if (notification_advice > 0 && mi.getTitle().equals(getString(R.string.nav_item_family))) {
                mi.setTitle(getString(R.string.nav_item_family) + " ( " + notification_advice + " )");
            }

            if (notification_note > 0 && mi.getTitle().equals(getString(R.string.nav_item_note))) {
                mi.setTitle(getString(R.string.nav_item_note) + " ( " + notification_note + " )");
            }


            if ((notification_absence > 0 || notification_late > 0) && mi.getTitle().equals(getString(R.string.nav_item_attendee))) {
                mi.setTitle(getString(R.string.nav_item_attendee) + " ( " + (notification_late + notification_absence) + " )");
            }


            if ((notification_test > 0 || notification_exam > 0) && mi.getTitle().equals(getString(R.string.nav_item_quiz))) {
                mi.setTitle(getString(R.string.nav_item_quiz) + " ( " + (notification_exam + notification_test) + " )");
            }


            if (notification_massage > 0 && mi.getTitle().equals(getString(R.string.nav_item_massage))) {
                mi.setTitle(getString(R.string.nav_item_massage) + " ( " + notification_massage + " )");
            }

            if (notification_vote > 0 && mi.getTitle().equals(getString(R.string.nav_item_vote))) {
                mi.setTitle(getString(R.string.nav_item_vote) + " ( " + notification_vote + " )");
            }

            if (notification_chat > 0 && mi.getTitle().equals(getString(R.string.nav_item_chat))) {
                mi.setTitle(getString(R.string.nav_item_chat) + " ( " + notification_chat + " )");
            }


        }
    }

    /************ Language Menu - Start ********/
    private void menuLanguage() {
        // Shown as a dialog fragment in the bottom-sheet style with no title, added under its
        // class name as the tag and placed on the back stack.
        LanguageFragment languageFragment = new LanguageFragment();
        languageFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogFragment);
        this.getSupportFragmentManager().beginTransaction().add(languageFragment, LanguageFragment.class.getSimpleName()).addToBackStack(null).commit();
    }


    private void showDialog() {
        // Checking isShowing first avoids showing the dialog twice when the removal item is tapped
        // again while a request is running.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only when showing, so the response and error paths can both call this without
        // harm.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void openSQL() {

        // Reopens only when closed, replacing the handle with a new one on the same file.
        if (!database.isOpen()) {
            database = this.openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
        }
    }

    private void closeSQL() {


        // Returns quietly when the handle is already closed, which lets the removal flow and
        // onDestroy both call this.
        if (!database.isOpen()) {
            return;
        }

        database.close();

    }


    private boolean checkIfThereIsAnyAccount() {

        boolean isLoggedIn = false;

        try {
            // True only when the logged-in count is above zero. Any exception from the database is
            // swallowed and counts as false, which sends onCreate to the account screen.
            isLoggedIn = AppDatabase.Companion.getAppDatabase(getApplicationContext()).userDao().isLoggedIn() > 0;
        } catch (Exception ignored) {
        }
        return isLoggedIn;

    }


}
