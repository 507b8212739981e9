package com.lanmedex.followapp_core.adapter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room stores a Date as its milliseconds.
 */
class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
