/*
 * Row type for the user-with-count query in UserDao. It inherits all of User's columns and adds
 * NotifyCount, and it is not an entity itself.
 */
package com.lanmedex.followapp_core.model

import androidx.room.ColumnInfo
import androidx.room.Ignore
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class UserNotifyCount(

    @SerializedName("NotifyCount")
    @ColumnInfo(name = "NotifyCount")
    var NotifyCount: Int? = 0,

                      id: Int? = null,
                      fullName: String? = null,
                      guid: String? = null,
                      gender: String? = null,
                      section: String? = null,
                      isSignIn: Boolean? = null)
    : User(id, fullName, guid, gender, section, isSignIn) {

    /**
     * Room skips this constructor, which only sets the count to 0 and leaves every User field
     * null.
     */
    @Ignore
    constructor() : this(0)

    /**
     * This serializes NotifyCount together with the inherited User fields.
     */
    override fun toString(): String {
        return GsonBuilder().create().toJson(this)
    }
}
