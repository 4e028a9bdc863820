package com.vallavan.snapmp3;

import android.content.Context;

import java.io.File;

/** Empties the app's cache folder after each job. */
public class Delete_cash {
    /**
     * Only the contents are removed; the cache folder itself stays.
     */
    public static void deleteCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
    }

    private static void deleteDir(File file) {
        // listFiles is null for a plain file. A folder's children go first, because delete only
        // succeeds on an empty folder. Failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
