/*
 * Builds SQL text for a table with RID, Name, HMark, Mark, Type and User_ID columns, all TEXT.
 * Rows are added with onTableInsert, read for one type and user with onTableSelect, and removed
 * all at once with onTableDelete.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLMark {

    private static final String KEY_Table_Name = "___mark";
    private static final String KEY_ID = "ID";
    private static final String KEY_RID = "RID";
    private static final String KEY_Name = "Name";
    private static final String KEY_High_Mark = "HMark";
    private static final String KEY_Mark = "Mark";
    private static final String KEY_USER_ID = "User_ID";
    private static final String KEY_Type = "Type";

    /**
     * The parameters give type before userId while the columns list User_ID before Type; the
     * values follow the columns, so each still reaches its own column.
     */
    public static String onTableInsert(String RID, String name, String hMark, String mark, String type, String userId) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_RID + ","
                + KEY_Name + ","
                + KEY_High_Mark + ","
                + KEY_Mark + ","
                + KEY_USER_ID + ","
                + KEY_Type
                + ") VALUES ("
                + quote(RID) + ","
                + quote(name) + ","
                + quote(hMark) + ","
                + quote(mark) + ","
                + quote(userId) + ","
                + quote(type)
                + ");";
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Both filters must match; a null type matches rows inserted with a null type, since quote
     * turns both into the text 'null'.
     */
    public static String onTableSelect(String type, String userId) {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_Type
                + "=" + quote(type) + " AND " + KEY_USER_ID
                + "=" + quote(userId) + ";";


    }

    /**
     * Mark values are TEXT, so whatever string the caller passes is stored as given, numeric or
     * not.
     */
    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_RID + " TEXT, "
                + KEY_Name + " TEXT, "
                + KEY_High_Mark + " TEXT, "
                + KEY_Mark + " TEXT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_Type + " TEXT"
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }


}
