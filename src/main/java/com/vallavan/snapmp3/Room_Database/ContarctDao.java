package com.vallavan.snapmp3.Room_Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.vallavan.snapmp3.List_view.Contarct;

import java.util.List;

@Dao
public interface ContarctDao {
    /**
     * Room's default conflict strategy aborts the insert on a duplicate primary key.
     */
    @Insert
    void insert(Contarct contarct);

    /**
     * Rows are matched by primary key only.
     */
    @Delete
    void delete(Contarct contarct);

    /**
     * Removes every history row at once.
     */
    @Query("DELETE FROM newTable")
    void deleteAllContracts();

    /** Newest first, so the file just made is at the top of the history. */
    @Query("SELECT * FROM newTable ORDER BY id DESC")
    LiveData<List<Contarct>> loadAll();
}
