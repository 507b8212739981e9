/*
 * Sets up process-wide state when the app starts. It applies the language stored in the session
 * and makes sure every cache table exists in std_mng.db. It keeps a static reference to itself. It
 * also builds, on first use, one Volley RequestQueue that every request passed to
 * addToRequestQueue shares, each request tagged so it can be found or cancelled by tag.
 */
package com.lanmedex.followapp_core.adapter;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAbsence;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAdvice;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLAnswer;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLChat;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLExam;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLLate;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLMark;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLMassage;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNews;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLNote;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLQuestion;
import com.lanmedex.followapp_core.adapter.SQLQuery.SQLQuiz;

/**
 * The application: holds the one Volley queue and the chosen language.
 */
public class AppController extends Application {

    /**
     * The default tag, the class's simple name, used for requests given no tag or an empty one.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private String lang;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The saved language applies from the first screen on.
        setLang(SessionManagement.getSession(this).getResLang());
        // lang was set from the session just above, so AppLang applies the session's language to
        // this context.
        AppLang.Companion.getAppLang().setLang(this, lang);

        // The screens cache their lists in std_mng.db; IF NOT EXISTS lets this run on every start.
        SQLiteDatabase database = openOrCreateDatabase("std_mng.db", MODE_PRIVATE, null);
        // Twelve statements, one per SQL helper; a new cache table needs its onTableCreate added
        // to this array.
        for (String query : new String[]{SQLNews.onTableCreate(), SQLAdvice.onTableCreate(), SQLAbsence.onTableCreate(),
                SQLLate.onTableCreate(), SQLQuiz.onTableCreate(), SQLExam.onTableCreate(), SQLMark.onTableCreate(),
                SQLNote.onTableCreate(), SQLMassage.onTableCreate(), SQLQuestion.onTableCreate(),
                SQLAnswer.onTableCreate(), SQLChat.onTableCreate()}) {
            database.execSQL(query);
        }
        database.close();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built on first use with the application context, so it never holds an Activity;
     * synchronized so two threads cannot each create a queue.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG; for example, addToRequestQueue(req, "") tags req
        // with "AppController".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
