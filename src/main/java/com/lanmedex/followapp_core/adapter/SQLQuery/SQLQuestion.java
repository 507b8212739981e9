/*
 * Builds SQL text for a question table pairing a QID with a title and date. onTableCreate makes
 * it, onTableInsert adds a row, onTableSelect reads all rows and onTableDelete empties it.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLQuestion {

    private static final String KEY_Table_Name = "question";
    private static final String KEY_ID = "ID";
    private static final String KEY_QID = "QID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";

    /**
     * QID is a plain TEXT column apart from the ID key, so a repeated qID is stored again as a new
     * row.
     */
    public static String onTableInsert(String qID, String title, String date) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_QID + ","
                + KEY_TITLE + ","
                + KEY_DATE
                + ") VALUES ("
                + quote(qID) + ","
                + quote(title) + ","
                + quote(date)
                + ");";
    }

    /**
     * Null becomes 'null' and inner single quotes are doubled.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_QID + " TEXT, "
                + KEY_TITLE + " TEXT, "
                + KEY_DATE + " TEXT"
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    /**
     * With no ORDER BY, row order is not guaranteed.
     */
    public static String onTableSelect() {
        return "SELECT * FROM " + KEY_Table_Name + " ;";

    }


}
