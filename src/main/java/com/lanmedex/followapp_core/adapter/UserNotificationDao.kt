/*
 * Room queries over UserNotification, one row per pending notification of a user. The count
 * methods each return how many rows one user has for a single fixed type code, from 0 to 9, as
 * written in each query. Rows are inserted with ABORT on conflict, and deleted by user, by type,
 * or by both. Each row's UserId must match an existing User GUID because of the foreign key on
 * UserNotification.
 */
package com.lanmedex.followapp_core.adapter

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanmedex.followapp_core.model.UserNotification

@Dao
interface UserNotificationDao {

    /**
     * The alias has no effect here, because the single count is read as an Int.
     */
    @Query("SELECT COUNT(*) AS NotifyCount FROM UserNotification WHERE UserId=:userId AND NotificationType=0")
    fun selectCountNotifyNews(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=1")
    fun selectCountNotifyAdvice(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=2")
    fun selectCountNotifyLate(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=3")
    fun selectCountNotifyAbsence(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=4")
    fun selectCountNotifyExam(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=5")
    fun selectCountNotifyTest(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=6")
    fun selectCountNotifyNote(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=7")
    fun selectCountNotifyMassage(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=8")
    fun selectCountNotifyVote(userId: String): Int
    @Query("SELECT COUNT(*) FROM UserNotification WHERE UserId=:userId AND NotificationType=9")
    fun selectCountNotifyChat(userId: String): Int

    /**
     * ABORT fails the whole call on any constraint conflict, including a UserId that has no
     * matching User GUID.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(vararg user: UserNotification): LongArray

    /**
     * This clears one user's notifications and keeps the user. Deleting the user itself removes
     * them through the cascade.
     */
    @Query("DELETE FROM UserNotification WHERE UserId=:userId")
    fun deleteByUserId(userId: String)

    @Query("DELETE FROM UserNotification WHERE NotificationType=:notificationType")
    fun deleteByType(notificationType: String)

    @Query("DELETE FROM UserNotification WHERE NotificationType=:notificationType AND UserId=:userId")
    fun deleteByTypeAndUser(userId: String,notificationType: String)

}
