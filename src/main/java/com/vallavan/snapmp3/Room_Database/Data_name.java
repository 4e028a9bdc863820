package com.vallavan.snapmp3.Room_Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.vallavan.snapmp3.List_view.Contarct;

/**
 * The history database: one table of Contarct rows, opened once per process.
 */
@Database(entities = {Contarct.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class Data_name extends RoomDatabase {
    private static Data_name instance;

    // The method is synchronized so there is only one instance per process. The application
    // context keeps no Activity alive.
    public static synchronized Data_name getInstance(Context context) {
        if (instance == null) {
            // No allowMainThreadQueries is set, so DAO calls other than LiveData queries must run
            // off the main thread. Changing the schema requires a higher version number and a
            // migration.
            instance = Room.databaseBuilder(context.getApplicationContext(), Data_name.class, "Data_name").build();
        }
        return instance;
    }

    public abstract ContarctDao kerols();
}
