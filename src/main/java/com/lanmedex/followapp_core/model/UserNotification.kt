/*
 * A Room entity for one notification row: a generated id, the owning user's GUID, and an integer
 * type code. The foreign key ties UserId to User.GUID, so deleting a user cascades to that user's
 * notifications.
 */
package com.lanmedex.followapp_core.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "UserNotification",
        foreignKeys = [ForeignKey(entity = User::class,
                                  parentColumns = ["GUID"],
                                  childColumns = ["UserId"],
                                  onDelete = ForeignKey.CASCADE)],
        indices = [Index(value = ["UserId"])])
/**
 * An id of 0 counts as unset, so Room generates the key on insert.
 */
class UserNotification(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "Id")
    var id: Int = 0,

    @ColumnInfo(name = "UserId")
    var userId: String,

    @ColumnInfo(name = "NotificationType")
    var notificationType: Int)
