/*
 * Builds SQL text for an answers table whose rows link an answer ID and question ID to a user,
 * with the answer text and an isAns flag. Rows are added by onTableInsert, read per question and
 * user by onTableSelect, flagged by onTableUpdate and cleared by onTableDelete.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLAnswer {

    private static final String KEY_Table_Name = "_answer";
    private static final String KEY_ID = "ID";
    private static final String KEY_CONTENT = "Content";
    private static final String KEY_A_ID = "A_ID";
    private static final String KEY_Q_ID = "Q_ID";
    private static final String KEY_ANS = "isAns";
    private static final String KEY_USER_ID = "User_ID";

    /**
     * The parameters give QID before AID, but the values follow the column list, so AID goes into
     * A_ID and QID into Q_ID.
     */
    public static String onTableInsert(String content, String QID, String AID, String ansStatus, String userId) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_CONTENT + ","
                + KEY_A_ID + ","
                + KEY_Q_ID + ","
                + KEY_ANS + ","
                + KEY_USER_ID
                + ") VALUES ("
                + quote(content) + ","
                + quote(AID) + ","
                + quote(QID) + ","
                + quote(ansStatus) + ","
                + quote(userId)
                + ");";
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Both IDs are compared as quoted text, matching the TEXT columns.
     */
    public static String onTableSelect(String questionId, String userId) {
        return "SELECT * FROM " + KEY_Table_Name + " " + "WHERE " + KEY_Q_ID
                + " = " + quote(questionId) + " AND " + KEY_USER_ID
                + "=" + quote(userId) + ";";


    }

    /**
     * Only A_ID is matched, so every row with that answer ID gets isAns '1', for any user; other
     * answers keep their flag.
     */
    public static String onTableUpdate(String AID) {
        return "UPDATE " + KEY_Table_Name + " SET " + KEY_ANS + " = '1' "
                + "WHERE " + KEY_A_ID + " = " + quote(AID) + " ;";
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_CONTENT + " TEXT, "
                + KEY_A_ID + " TEXT, "
                + KEY_Q_ID + " TEXT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_ANS + " TEXT"
                + ")";
    }

    public static String onTableDelete() {
        return "DELETE FROM " + KEY_Table_Name + " ;";
    }
}
