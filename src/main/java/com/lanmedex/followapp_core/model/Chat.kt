/*
 * A Room entity for one chat message in ChatMsgUser. It belongs to a user's GUID, carries text, a
 * date and an integer User column, and prints itself as JSON.
 */
package com.lanmedex.followapp_core.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.Gson
import java.io.Serializable
import java.util.Date

@Entity(tableName = "ChatMsgUser")
class Chat @Ignore constructor(): Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    var id: Int? = null
    @ColumnInfo(name = "MsgText")
    var msgText: String? = ""
    @ColumnInfo(name = "User")
    var user: Int? = 0
    @ColumnInfo(name = "UserId")
    var userId: String=""
    @ColumnInfo(name = "MsgDate")
    var msgDate: Date? = null


    constructor(msgText: String, msgDate: Date, user: Int,userId: String) : this() {
        this.user = user
        this.msgText = msgText
        this.msgDate = msgDate
        this.userId=userId
    }

    override fun toString(): String {
        // Gson prints every field here, including the Date.
        return Gson().toJson(this)
    }
}
