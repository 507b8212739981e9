/*
 * Room queries over the User table that track which stored account is signed in through the
 * isSignIn flag. Plain and LiveData lists of users, newest id first, feed account lists. A
 * per-user notification count is joined in from UserNotification.
 */
package com.lanmedex.followapp_core.adapter

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanmedex.followapp_core.model.User
import com.lanmedex.followapp_core.model.UserNotifyCount

@Dao
interface UserDao {


    @Query("SELECT * FROM User ORDER BY id DESC")
    fun select(): List<User>

    /**
     * This query expects exactly one row with isSignIn = 1, and the session methods below keep it
     * that way.
     */
    @Query("SELECT * FROM User WHERE isSignIn = 1")
    fun selectUser(): User

    @Query("SELECT * FROM User WHERE isSignIn = 1 AND GUID=:guid")
    fun selectUser(guid: String): User

    @Query("SELECT * FROM User ORDER BY id DESC")
    fun selectAll(): LiveData<List<User>>

    @Query("""SELECT COUNT(*) AS CNT FROM User WHERE isSignIn = 1""")
    fun isLoggedIn(): Int

    /**
     * This only sets the flag. Calling updateToLogOutAll first keeps a single user signed in, so
     * selectUser stays unambiguous.
     */
    @Query("UPDATE User SET isSignIn =1 WHERE GUID=:guid")
    fun updateCurrentUserSession(guid: String)

    @Query("UPDATE User SET isSignIn=0")
    fun updateToLogOutAll()

    /**
     * GUID carries a unique index, so inserting a user whose GUID already exists replaces that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg user: User): LongArray


    @Query("DELETE FROM User WHERE GUID =:guid")
    fun deleteUser(guid: String)

    /**
     * LEFT JOIN keeps users that have no notifications. COUNT over a notification column counts
     * only matched rows, so those users get 0, and a user with three notifications gets 3.
     */
    @Query("SELECT u.Id, u.GUID,u.isSignIn,u.FullName,u.Gender,u.Section,COUNT(un.NotificationType) AS NotifyCount FROM User u LEFT JOIN UserNotification un ON u.GUID = un.UserId GROUP BY u.Id, u.GUID,u.isSignIn,u.FullName,u.Gender,u.Section")
    fun getAllUserWithNotificationCount(): LiveData<List<UserNotifyCount>>

}
