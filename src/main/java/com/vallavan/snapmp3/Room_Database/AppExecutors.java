package com.vallavan.snapmp3.Room_Database;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared pair of executors: diskIO runs database and file work off the main thread, and
 * mainThread posts work back to the main looper.
 */
public class AppExecutors {
    private static AppExecutors instance;
    /**
     * There is a single thread, so disk tasks run one at a time in the order given.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * The method is synchronized, so two threads cannot each create an instance.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
