/*
 * Creates and hands out one shared Room database named "FollowApp" holding users, their
 * notifications and chat messages, and exposes one DAO per table. getAppDatabase builds the
 * instance the first time it is called, using double-checked locking on the companion, and returns
 * that same object on every later call from any thread. The builder allows queries on the main
 * thread and registers one migration from schema version 1 to 2.
 */
package com.lanmedex.followapp_core.adapter

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanmedex.followapp_core.model.Chat
import com.lanmedex.followapp_core.model.User
import com.lanmedex.followapp_core.model.UserNotification

@Database(version = 2,
          entities = [User::class, UserNotification::class, Chat::class],
          exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun userNotificationDao(): UserNotificationDao
    abstract fun msgChatDao() : MsgChatDao

    companion object {
        @Volatile private var instance: AppDatabase? = null



        fun getAppDatabase(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(this) {
                    // This second check stops two threads that both passed the outer check from
                    // each building a database.
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance
        }

        private val migration: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The version 1 table is dropped outright, so chat rows stored under version 1 are
                // not copied into the new table.
                database.execSQL("DROP TABLE `ChatMsg`")
                // These columns must match the Chat entity, because Room checks the migrated
                // schema against the entity and fails to open the database on any mismatch.
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMsgUser` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT , `MsgText` TEXT, `MsgDate` INTEGER, `User` INTEGER, `UserId` TEXT NOT NULL)")
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // The application context is used so the singleton never keeps an Activity alive.
            return Room.databaseBuilder(context.applicationContext,
                        AppDatabase::class.java,
                        "FollowApp")
                    .allowMainThreadQueries()
                    .addMigrations(migration)
                    .build()


        }
    }
}
