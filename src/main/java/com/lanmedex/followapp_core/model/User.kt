/*
 * A Room entity and Gson model for one stored account. Columns and JSON keys share the same names,
 * so a parsed server object can be inserted directly. The isSignIn flag marks the active session.
 */
package com.lanmedex.followapp_core.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The unique GUID index is what lets UserNotification reference GUID as a parent key, and it makes
 * a duplicate GUID insert conflict.
 */
@Entity(tableName = "User",indices = [Index(value = ["GUID"],unique = true)])
open class User(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    var id: Int? = null,

    @SerializedName("FullName")
    @ColumnInfo(name = "FullName")
    var fullName: String? = null,

    @SerializedName("GUID")
    @ColumnInfo(name = "GUID")
    var guid: String? = null,

    @SerializedName("Gender")
    @ColumnInfo(name = "Gender")
    var gender: String? = null,

    @SerializedName("Section")
    @ColumnInfo(name = "Section")
    var section: String? = null,

    @SerializedName("isSignIn")
    @ColumnInfo(name = "isSignIn")
    var isSignIn: Boolean? = null
) : Serializable {

    /**
     * Room ignores this constructor; its id is null, so an insert generates the key.
     */
    @Ignore
    constructor() : this(null)

    /**
     * The JSON uses the SerializedName keys, for example "FullName" rather than fullName.
     */
    override fun toString(): String {
        return GsonBuilder().create().toJson(this)
    }
}
