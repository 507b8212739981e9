/*
 * Builds SQL text for a chat table of message text, date and user value; onTableCreate makes it,
 * onTableInsert adds a message, onTableSelect reads all messages and onTableDelete removes them.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLChat {

    private static final String KEY_Table_Name = "chat";
    private static final String KEY_ID = "ID";
    private static final String KEY_TEXT = "ChatText";
    private static final String KEY_DATE = "Date";
    private static final String KEY_USER = "user";

    public static String onTableInsert(String text, String date, String user) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_TEXT + ","
                + KEY_DATE + ","
                + KEY_USER
                + ") VALUES ("
                + quote(text) + ","
                + quote(date) + ","
                + quote(user)
                + ");";
    }

    /**
     * A null argument becomes the quoted text 'null', and inner single quotes are doubled.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String onTableCreate() {
        // IF NOT EXISTS makes repeated calls harmless; ID, an INTEGER PRIMARY KEY, is assigned by
        // SQLite.
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_TEXT + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_USER + " TEXT"
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }

    public static String onTableSelect() {
        // With no ORDER BY, SQLite does not promise any row order.
        return "SELECT * FROM " + KEY_Table_Name + " ;";

    }


}
