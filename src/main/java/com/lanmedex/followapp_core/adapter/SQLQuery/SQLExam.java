/*
 * Builds SQL text for a test table holding an RID, title, date and user ID per row. onTableCreate
 * makes it, onTableInsert adds a row, one onTableSelect overload reads a single user's rows and
 * the other all rows, and onTableDelete empties it.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLExam {

    private static final String KEY_Table_Name = "_test";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_USER_ID = "User_ID";

    /**
     * The column list puts User_ID before Date, unlike the parameters; the values follow the
     * columns, so date still lands in Date.
     */
    public static String onTableInsert(String RID, String title, String date, String userId) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_RID + ","
                + KEY_TITLE + ","
                + KEY_USER_ID + ","
                + KEY_DATE
                + ") VALUES ("
                + quote(RID) + ","
                + quote(title) + ","
                + quote(userId) + ","
                + quote(date)
                + ");";
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Filters on User_ID as quoted text; the no-argument overload returns every user's rows.
     */
    public static String onTableSelect(String userId) {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_USER_ID
                + "=" + quote(userId) + ";";


    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
                + KEY_TITLE + " TEXT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_DATE + " TEXT"
                + ")";
    }

    /**
     * Clears the rows of all users at once.
     */
    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    public static String onTableSelect() {
        return "SELECT * FROM " + KEY_Table_Name + " ;";
    }
}
