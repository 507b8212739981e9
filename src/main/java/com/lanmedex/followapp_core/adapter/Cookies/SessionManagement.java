/*
 * Stores the signed-in user's name, GUID and gender, a first-login flag and a language code in the
 * app's default SharedPreferences, behind one instance shared by the whole process. Callers get it
 * from getSession, save a user with createLoginSession and read values back through getters that
 * fall back to defaults when nothing is saved; logoutUser wipes the store and opens the sign-in
 * screen.
 */
package com.lanmedex.followapp_core.adapter.Cookies;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanmedex.followapp_core.activity.SignInActivity;
import com.lanmedex.followapp_core.model.User;

public class SessionManagement {

    private static final String KEY_NAME = "name", KEY_GUID = "guid";
    private static final String PREF_GENDER = "gender", PREF_NAME = "User" , PREF_FIRST_LOGIN = "firstLogInDone" , RES_LANG = "lang";
    private SharedPreferences sharedPreferences;
    private Context context;

    private static SessionManagement session;

    /**
     * Synchronized so two first calls can't both build an instance; the context of the first call
     * is kept and later arguments are ignored.
     */
    public static synchronized SessionManagement getSession(Context context) {
        if (session == null) session = new SessionManagement(context);
        return session;
    }

    private SessionManagement(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Boolean getPrefFirstLogin(){
        return sharedPreferences.getBoolean(SessionManagement.PREF_FIRST_LOGIN,false);
    }

    public void setPrefFirstLogin(boolean status){
        // apply() changes the in-memory values at once and saves to disk in the background.
        sharedPreferences.edit().putBoolean(SessionManagement.PREF_FIRST_LOGIN,status).apply();
    }

    public String getResLang(){
        return sharedPreferences.getString(SessionManagement.RES_LANG,"ar");
    }

    public void setResLang(String lang){
        sharedPreferences.edit().putString(SessionManagement.RES_LANG,lang).apply();
    }

    public String getPrefGender() {
        return sharedPreferences.getString(SessionManagement.PREF_GENDER, "0");
    }

    public void createLoginSession(User user) {
        sharedPreferences.edit().putString(SessionManagement.KEY_NAME, user.getFullName()).apply();
        sharedPreferences.edit().putString(SessionManagement.KEY_GUID, user.getGuid()).apply();
        sharedPreferences.edit().putString(SessionManagement.PREF_GENDER, user.getGender()).apply();
    }

    public void setUsername(String name) {
        sharedPreferences.edit().putString(SessionManagement.KEY_NAME, name).apply();
    }

    public String getUsername() {
        return sharedPreferences.getString(SessionManagement.KEY_NAME, "");
    }

    public String getGUID() {
        // When no GUID is saved, the key name "guid" is returned rather than an empty string.
        return sharedPreferences.getString(SessionManagement.KEY_GUID, SessionManagement.KEY_GUID);
    }

    public String getSECTION() {
        return "";
    }


    /**
     * Because clear() also removes the language and first-login flag, both return to their
     * defaults after logout; FLAG_ACTIVITY_NEW_TASK is needed since the stored context need not be
     * an Activity.
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        sharedPreferences.edit().clear().apply();

        // After logout redirect user to Login Activity
        Intent i = new Intent(context, SignInActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        context.startActivity(i);
    }

}
