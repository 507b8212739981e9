/*
 * Builds SQL text for a note table holding an RID, title, date and image value per row, with no
 * content or user column. onTableCreate makes it, onTableInsert adds a row, onTableSelect and
 * onTableSelectPhoto read all rows or those with an image, and onTableDelete empties it.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLNote {

    private static final String KEY_Table_Name = "note";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_IMG = "IMG";


    public static String onTableInsert(String RID, String title, String date, String img) {
        return "INSERT INTO " + KEY_Table_Name + " ( "
                + KEY_RID + ","
                + KEY_TITLE + ","
                + KEY_DATE + ","
                + KEY_IMG
                + ") VALUES ("
                + quote(RID) + ","
                + quote(title) + ","
                + quote(date) + ","
                + quote(img)
                + ");";
    }

    /**
     * Turns null into the quoted text 'null' and doubles inner single quotes.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableCreate() {
        // ID is assigned by SQLite as an INTEGER PRIMARY KEY.
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY , "
                + KEY_RID + " TEXT , "
                + KEY_TITLE + " TEXT , "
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
     * Rows whose image was null at insert hold 'null' and are skipped, as are SQL NULL values.
     */
    public static String onTableSelectPhoto() {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_IMG
                + "!= " + "'null'" + ";";
    }

}
