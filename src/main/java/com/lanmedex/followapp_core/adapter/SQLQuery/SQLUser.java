/*
 * Builds SQL text for a users table keyed by GUID, holding a full name, gender and section value.
 * onTableInsert adds a user, onTableDelete removes one by GUID, onSelectCount counts users,
 * onTableSelect reads them all and onTableCreate makes the table.
 */
package com.lanmedex.followapp_core.adapter.SQLQuery;

import android.database.DatabaseUtils;

public class SQLUser {

    private static final String KEY_Table_Name = "user_";
    private static final String KEY_FullName = "FullName";
    private static final String KEY_GUID = "GUID";
    private static final String KEY_Gender = "Gender";
    private static final String KEY_PREF_SECTION = "PREF_SECTION";

    /**
     * A plain INSERT, so a GUID already present violates the primary key and the row is not added;
     * a null GUID is stored as the text 'null' and collides the same way.
     */
    public static String onTableInsert(String Full_Name, String GUID, String Gender, String PREF_SECTION) {
        return "INSERT INTO " + KEY_Table_Name + " ("
                + KEY_FullName + ","
                + KEY_GUID + ","
                + KEY_Gender + ","
                + KEY_PREF_SECTION + ""
                + ") VALUES ("
                + quote(Full_Name) + ","
                + quote(GUID) + ","
                + quote(Gender) + ","
                + quote(PREF_SECTION)
                + ");";
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Removes just the user whose GUID matches.
     */
    public static String onTableDelete(String guid) {
        return "DELETE FROM " + KEY_Table_Name + " WHERE " + KEY_GUID + "=" + quote(guid) + ";";
    }

    /**
     * Yields one row with one column, the number of users, which is 0 for an empty table.
     */
    public static String onSelectCount() {
        return "SELECT COUNT(*) FROM " + KEY_Table_Name + " ;";
    }

    public static String onTableCreate() {
        return "CREATE TABLE IF NOT EXISTS " + KEY_Table_Name + " ( "
                + KEY_FullName + " TEXT, "
                + KEY_GUID + " TEXT PRIMARY KEY, "
                + KEY_Gender + " TEXT, "
                + KEY_PREF_SECTION + " TEXT"
                + ")";
    }

    public static String onTableSelect() {
        return "SELECT * FROM " + KEY_Table_Name + " ;";

    }
}
