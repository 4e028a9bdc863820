package com.vallavan.snapmp3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.Room_Database.Data_name;

import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** What the tests need of the phone: media files, the media framework, MediaStore and waiting. */
final class Host {
    private Host() {
    }

    /** Forgets what an earlier test left in the app's statics: the shared job state and the database. */
    static void reset() throws ReflectiveOperationException {
        // The private singleton is cleared so the next getInstance opens a database for this
        // test's application.
        Field instance = Data_name.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.List_view.clear();
        MainActivity.File_orginal.clear();
        MainActivity.File_Convert.clear();
        MainActivity.DataBase.clear();
        // The shared job counters and flags go back to their defaults.
        MainActivity.cancel = 0;
        MainActivity.number = 0;
        MainActivity.toast = false;
        Tools.rewardAmount = 0;
    }

    /**
     * A phone with storage granted, MediaStore and the main screen started once (which names the
     * app's folders), as the tools and galleries find it.
     */
    static MediaProvider start() throws ReflectiveOperationException {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY makes MediaStore Uris reach this provider.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.buildActivity(MainActivity.class).setup();
        return media;
    }

    /** Copies a test file from resources/media into dir. */
    static File copy(String name, File dir) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The file must exist under /media on the test classpath. A missing resource makes in
        // null, and the copy throws.
        try (InputStream in = Host.class.getResourceAsStream("/media/" + name)) {
            // REPLACE_EXISTING lets a test copy the same file twice.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The bytes of the file's sound track, as the media framework reads them. */
    static byte[] sound(File mp4) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses the same "soun" filter as AppendExample and keeps the samples in order, so the
        // bytes can be compared with a joined output.
        for (Track track : MovieCreator.build(mp4.getPath()).getTracks()) {
            if (track.getHandler().equals("soun")) {
                for (Sample sample : track.getSamples()) {
                    ByteBuffer buffer = sample.asByteBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    out.write(bytes);
                }
            }
        }
        return out.toByteArray();
    }

    /** Tells the media framework about the file's sound track; returns its bytes. */
    static byte[] registerSound(File mp4) throws IOException {
        byte[] bytes = sound(mp4);
        // The shadow extractor decodes nothing. It reports one AAC track, 22050 Hz mono, whose
        // data is these bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 22050, 1), bytes);
        return bytes;
    }

    /** Runs what the disk executor holds, then what was posted to the main thread. */
    static void drain() throws InterruptedException {
        // Main-thread work may queue disk work, which may post back again. Three rounds follow
        // that chain. Because the disk executor is single-threaded, the latch opens only after
        // everything queued before it.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AppExecutors.getInstance().diskIO().execute(latch::countDown);
            latch.await();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs work on a thread of its own, as a service's worker would, and waits for it. */
    static void onWorker(Runnable work) throws InterruptedException {
        // A thread of its own, so code that refuses the main thread, such as Room writes, can run.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
        // Runs what the worker posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service's onHandleIntent on a worker thread, as IntentService does. */
    static void handle(IntentService service, Intent intent) throws Exception {
        onWorker(handler(service, intent));
    }

    /** The service's onHandleIntent for the intent, as work for a worker thread. */
    static Runnable handler(IntentService service, Intent intent) throws NoSuchMethodException {
        // onHandleIntent is protected, so it is called through reflection.
        Method method = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        method.setAccessible(true);
        return () -> {
            try {
                method.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                // A failure inside onHandleIntent arrives wrapped in InvocationTargetException and
                // fails the test.
                throw new AssertionError(e);
            }
        };
    }

    /** The history's names and paths. */
    static List<String> history() {
        List<String> rows = new ArrayList<>();
        // Reads the table directly, without LiveData, ordered by id, so the oldest record comes
        // first.
        try (Cursor cursor = Data_name.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT text_name, path FROM newTable ORDER BY id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return rows;
    }

    /** MediaStore as a phone holds it, in memory: rows per kind (images, video, audio). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Insertion order is kept, so queries return rows in the order they were added.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        /**
         * Ids start at 1 and are never reused.
         */
        long next = 1;

        Uri add(Uri table, String path) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("_display_name", new File(path).getName());
            values.put("_size", new File(path).length());
            return insert(table, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private static String kind(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy, so later changes to the caller's values do not reach the row.
            ContentValues row = new ContentValues(values);
            row.put("_id", next);
            row.put("kind", kind(uri));
            rows.put(next, row);
            return ContentUris.withAppendedId(uri, next++);
        }

        private List<ContentValues> select(Uri uri, String selection, String[] args) {
            List<ContentValues> found = new ArrayList<>();
            String last = uri.getLastPathSegment();
            for (ContentValues row : rows.values()) {
                // A row matches when the kind is the same, the trailing id (if any) is equal, and,
                // when there is a selection, the column named before "=" equals args[0]. For
                // example, "_id=?" with {"5"} checks _id against "5".
                boolean match = row.getAsString("kind").equals(kind(uri))
                        && (!last.matches("\\d+") || row.getAsString("_id").equals(last))
                        && (selection == null || row.getAsString(selection.replaceAll("\\W*=.*", "").trim()).equals(args[0]));
                if (match) {
                    found.add(row);
                }
            }
            return found;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection returns the four default columns.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "_size"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : select(uri, selection, args)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // A column the row lacks comes back as null.
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> found = select(uri, selection, args);
            for (ContentValues row : found) {
                row.putAll(values);
            }
            return found.size();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> found = select(uri, selection, args);
            // Removing from the values view also removes the entries from the map.
            rows.values().removeAll(found);
            return found.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is found by the Uri's kind and id, and the first match's _data path is
            // opened.
            List<ContentValues> found = select(uri, null, null);
            if (found.isEmpty()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns a mode such as "r" or "rw" into the open flags.
            return ParcelFileDescriptor.open(new File(found.get(0).getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
