/*
 * Builds SQL text for an advice table whose rows hold an RID, title, date, content and image
 * value, with no user column, so both selects cover all rows. onTableCreate makes the table,
 * onTableInsert adds a row and onTableDelete empties it.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLAdvice {

    private static final String KEY_Table_Name = "advice";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DATE = "Date";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_IMG = "IMG";

    /**
     * Columns are named explicitly, so the values land correctly even though the create statement
     * puts Content before Date.
     */
    public static String onTableInsert(String RID, String title, String date, String content, String img) {
        return "INSERT INTO " + KEY_Table_Name + " ("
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

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
                + KEY_TITLE + " TEXT, "
                + KEY_CONTENT + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_IMG + " TEXT"
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    public static String onTableSelect() {
        return "SELECT * FROM " + KEY_Table_Name + " ;";
    }

    /**
     * A null image passed to onTableInsert is stored as the text 'null' by quote, so this test
     * skips it; a real SQL NULL is skipped too, because != with NULL is never true.
     */
    public static String onTableSelectPhoto() {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_IMG
                + "!= " + "'null'" + ";";
    }


}
