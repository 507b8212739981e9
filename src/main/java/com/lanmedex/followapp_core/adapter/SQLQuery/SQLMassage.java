/*
 * Builds SQL text for the _massage table, whose rows hold an RID, title, date, content, image
 * value and user ID. onTableCreate makes it, onTableInsert adds a row, onTableSelect reads one
 * user's rows, onTableSelectPhoto reads rows with an image and onTableDelete empties the table.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLMassage {

    private static final String KEY_Table_Name = "_massage";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_IMG = "IMG";
    private static final String KEY_USER_ID = "User_ID";


    /**
     * Column names and VALUES follow the same order, RID through IMG, then User_ID.
     */
    public static String onTableInsert(String RID, String title, String date, String content, String img, String userId) {
        return "INSERT INTO " + KEY_Table_Name + " ( "
                + KEY_RID + ","
                + KEY_TITLE + ","
                + KEY_DATE + ","
                + KEY_CONTENT + ","
                + KEY_IMG + ","
                + KEY_USER_ID
                + ") VALUES ("
                + quote(RID) + ","
                + quote(title) + ","
                + quote(date) + ","
                + quote(content) + ","
                + quote(img) + ","
                + quote(userId)
                + ");";
    }

    /**
     * A null value becomes the quoted text 'null', which is what onTableSelectPhoto filters out.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableSelect(String userId) {
        // User_ID is compared as quoted text, so an ID of 42 is matched as '42'.
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_USER_ID
                + "=" + quote(userId) + ";";


    }

    public static String onTableCreate() {
        // The column order here differs from the insert, which is harmless because inserts name
        // every column.
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY , "
                + KEY_RID + " TEXT , "
                + KEY_TITLE + " TEXT , "
                + KEY_CONTENT + " TEXT , "
                + KEY_DATE + " TEXT , "
                + KEY_USER_ID + " TEXT, "
                + KEY_IMG + " TEXT "
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    /**
     * Unlike onTableSelect this has no user filter, so it returns image rows of every user; !=
     * also excludes SQL NULL.
     */
    public static String onTableSelectPhoto() {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_IMG
                + "!= " + "'null'" + ";";
    }
}
