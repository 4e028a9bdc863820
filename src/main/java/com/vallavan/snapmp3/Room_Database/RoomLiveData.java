package com.vallavan.snapmp3.Room_Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vallavan.snapmp3.List_view.Contarct;

import java.util.List;

/** Holds the history list for Fragment_two across configuration changes. */
public class RoomLiveData extends AndroidViewModel {
    private final LiveData<List<Contarct>> task;

    public RoomLiveData(@NonNull Application application) {
        super(application);
        // The query is built once per ViewModel. Room runs it on its own thread and delivers a new
        // list whenever the table changes.
        task = Data_name.getInstance(application).kerols().loadAll();
    }

    public LiveData<List<Contarct>> getTask() {
        return task;
    }
}
