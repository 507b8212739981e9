/*
 * Builds SQL text for the _quiz table, each row a title, date and user ID. onTableCreate makes it,
 * onTableInsert adds a row, onTableSelect reads one user's rows and onTableDelete removes every
 * row.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLQuiz {

    private static final String KEY_Table_Name = "_quiz";
    private static final String KEY_ID = "ID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_USER_ID = "User_ID";

    public static String onTableInsert(String title, String date, String userId) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_TITLE + ","
                + KEY_DATE + ","
                + KEY_USER_ID
                + ") VALUES ("
                + quote(title) + ","
                + quote(date) + ","
                + quote(userId)
                + ");";
    }

    /**
     * Wraps the value in single quotes, doubling any inside, and turns null into the text 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableSelect(String userId) {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_USER_ID
                + "=" + quote(userId) + ";";


    }

    /**
     * IF NOT EXISTS lets this run repeatedly without error; ID is assigned by SQLite.
     */
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_TITLE + " TEXT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_DATE + " TEXT"
                + ")";
    }

    /**
     * Affects all users' rows.
     */
    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

}
