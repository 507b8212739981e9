/*
 * Room access to chat messages in ChatMsgUser, keyed by the owner's GUID. It reads one user's
 * messages as observable data in date order, deletes them all, or inserts one.
 */
package com.lanmedex.followapp_core.adapter

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanmedex.followapp_core.model.Chat

@Dao
interface MsgChatDao {

    @Query("SELECT * FROM ChatMsgUser WHERE UserId=:guid ORDER BY MsgDate")
    fun selectAll(guid:String): LiveData<List<Chat>>

    @Query("DELETE FROM ChatMsgUser WHERE UserId=:guid")
    fun delete(guid: String) : Int


    /**
     * REPLACE overwrites any row with the same Id, and the row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chat: Chat): Long
}
