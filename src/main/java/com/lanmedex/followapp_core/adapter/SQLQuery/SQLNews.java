/*
 * Builds SQL text for a news table of RID, title, date, content and image values, with no user
 * column. onTableCreate makes it, onTableInsert adds a row, onTableSelect reads all rows,
 * onTableSelectPhoto reads those with an image, and onTableDelete empties it.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLNews {

    private static final String KEY_Table_Name = "news";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_IMG = "IMG";


    public static String onTableInsert(String RID, String title, String date, String content, String img) {
        return "INSERT INTO " + KEY_Table_Name + " ( "
                + KEY_RID + ","
                + KEY_TITLE + ","
                + KEY_DATE + ","
                + KEY_CONTENT + ","
                + KEY_IMG
                + ") VALUES ("
                + quote(RID) + ","
                + quote(title) + ","
                + quote(date) + ","
                + quote(content) + ","
                + quote(img)
                + ");";
    }

    /**
     * Null arguments become the quoted text 'null', and inner single quotes are doubled.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableCreate() {
        // The insert names its columns, so the different Content and Date order here does not
        // matter.
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY , "
                + KEY_RID + " TEXT , "
                + KEY_TITLE + " TEXT , "
                + KEY_CONTENT + " TEXT , "
                + KEY_DATE + " TEXT , "
                + KEY_IMG + " TEXT "
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    public static String onTableSelect() {
        return "SELECT * FROM " + KEY_Table_Name + " ;";

    }

    /**
     * An image passed as null was stored as 'null' by quote, so this skips it; SQL NULL is skipped
     * as well.
     */
    public static String onTableSelectPhoto() {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_IMG
                + "!= " + "'null'" + ";";
    }

}
