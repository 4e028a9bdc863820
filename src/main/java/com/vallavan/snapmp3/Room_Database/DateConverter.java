package com.vallavan.snapmp3.Room_Database;

import androidx.room.TypeConverter;

import java.util.Date;

/** Stores Contarct.updatedAt as milliseconds. */
public class DateConverter {
    @TypeConverter
    public static Date toDate(Long time) {
        // Null maps to null in both directions. Values are milliseconds since the epoch.
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long toTime(Date date) {
        return date == null ? null : date.getTime();
    }
}
