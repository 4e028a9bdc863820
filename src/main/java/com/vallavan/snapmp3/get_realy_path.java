package com.vallavan.snapmp3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked Uri: a file Uri, a document of the storage or media providers, or
 * any other content Uri with a "_data" column. Null when none is found.
 */
public class get_realy_path {
    /**
     * The checks run in order: a file Uri, then a known document provider, then any other content
     * Uri.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id is "type:rest", e.g. "audio:42" or "primary:Download/a.mp4".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An id without a colon yields null.
                return split.length > 1 ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // "image" and "audio" pick their table; any other type is looked up among videos.
                Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // The last part of the id is the row's _id in that table.
                return data(context, content, MediaStore.MediaColumns._ID + "=?", new String[]{split[split.length - 1]});
            }
        }
        // Documents from other providers also end up here and are queried directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return data(context, uri, null, null);
        }
        return null;
    }

    private static String data(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }
}
