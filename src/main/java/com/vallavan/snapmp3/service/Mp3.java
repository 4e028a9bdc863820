/*
 * Handles four intent actions on one worker thread. "mp3" queues each picked video as a source and
 * a Music/<name>.mp3 target and passes both lists to AudioExtractor. "mp3_" merges every picked
 * file into one Music/<title>.mp3 through AppendExample and records it in MediaStore. "55" only
 * adds a row and sets a target file, and "Cut" trims the first given path through CutVideo. The
 * branches share state through MainActivity statics (File_orginal, File_Convert, List_view, file,
 * number, notifcation, cancel), which onDestroy clears after it shows the finish toast and, when
 * AddDatabase is set, records MainActivity.file in the database.
 */
package com.vallavan.snapmp3.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vallavan.snapmp3.AppendExample;
import com.vallavan.snapmp3.AudioExtractor;
import com.vallavan.snapmp3.Converter;
import com.vallavan.snapmp3.Delete_cash;
import com.vallavan.snapmp3.Fragment_one;
import com.vallavan.snapmp3.List_view.Adpter;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.List_view.model_;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.get_realy_path;
import com.vallavan.snapmp3.videos.CutVideo;
import com.vallavan.snapmp3.videos.Videos;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

/**
 * IntentService running each request on one worker thread; every touch of MainActivity views, and
 * every row added to the shown list, is posted to mHandler on the main looper, while path state in
 * MainActivity statics is written from this worker thread.
 */
public class Mp3 extends IntentService {
    /**
     * Bound to the main looper, so each runnable posted from the worker thread runs on the UI
     * thread, in the order it was posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the "mp3_", "55" and "Cut" branches and read and cleared in onDestroy; the "mp3"
     * branch leaves it false, so onDestroy adds no database row for plain conversions.
     */
    boolean AddDatabase;
    /**
     * Static and shared by all calls: AudioToMediaStoreApi30 sets it on Android R and later, and
     * the merge branch and Update then read it. It stays null until that insert has run.
     */
    public static Uri uri;
    /**
     * Running progress value, raised on the main thread by the self-rescheduling timers of the
     * "mp3_" and "Cut" branches and reset to 0 in onDestroy.
     */
    int pro;

    public Mp3() {
        // The string is the name given to the worker thread that runs onHandleIntent.
        super("name");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Posted rather than set directly, because this method runs off the main thread and views
        // may only be touched on it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.progressBar.setVisibility(View.VISIBLE);
            }
        });


        if (intent.getAction().equals("mp3")) {
            // A notifcation value of 0 makes onDestroy show the finish toast; the failure paths of
            // the merge set it to 1 to suppress it.
            MainActivity.notifcation = 0;
            // ClipData carries a multi-item pick and is checked first; getData is used only when
            // there is no ClipData.
            if (intent.getClipData() != null) {
                int Count = intent.getClipData().getItemCount();
                for (int i = 0; i < Count; i++) {
                    Uri clipUri = intent.getClipData().getItemAt(i).getUri();
                    try {
                        String path = get_realy_path.getRealPath(getApplicationContext(), clipUri);
                        // An unresolved Uri is skipped with a toast shown at most once per run,
                        // because MainActivity.toast is only reset in onDestroy.
                        if (path == null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.toast) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_groub), Toast.LENGTH_LONG).show();
                                        MainActivity.toast = true;
                                    }

                                }
                            });

                        } else {
                            File file_ = new File(path);
                            Log.e(path, ":doInBackground: ");
                            // Sources and targets are added together, so index i of File_orginal
                            // pairs with index i of File_Convert when both lists reach the
                            // extractor; an unresolved item adds to neither list.
                            MainActivity.File_orginal.add(path);
                            // Splitting on ".mp4" keeps the part before the first match, so
                            // "clip.mp4" gives "clip" and "clip.mp3" in Music. A name without the
                            // sequence is kept whole, for example "a.mkv" gives "a.mkv.mp3".
                            String[] split_ = file_.getName().split("\\.mp4");
                            // Overwritten on each item, so after the loop MainActivity.file names
                            // the last target only.
                            MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), split_[0] + ".mp3");

                            MainActivity.File_Convert.add(MainActivity.file.getPath());

                            // The progress maximum is the byte size divided by 10, for example
                            // 5,000,000 bytes gives 500,000. The row is added on the main thread,
                            // where the list view reads the list.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.List_view.add(new Contarct(file_.getName(), "" + Converter.koko(file_.length()), (int) (file_.length() / 10)));
                                }
                            });


                        }
                    } catch (RuntimeException mm) {
                        // A failure on one item shows an error toast and the loop goes on with the
                        // next item.
                        mm.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                            }
                        });
                    }

                }

            } else if (intent.getData() != null) {
                try {
                    // Single-item pick: the same steps as the loop above, with a toast that uses
                    // the error text.
                    String path = get_realy_path.getRealPath(getApplicationContext(), intent.getData());
                    if (path == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!MainActivity.toast) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                                    MainActivity.toast = true;
                                }

                            }
                        });
                    } else {
                    File file_ = new File(path);
                    Log.e(path, ":doInBackground: ");
                    MainActivity.File_orginal.add(path);
                    String[] split_ = file_.getName().split("\\.mp4");
                    MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), split_[0] + ".mp3");
                    Log.e(MainActivity.file.getAbsolutePath(), ":doInBackground: ");
                    MainActivity.File_Convert.add(MainActivity.file.getPath());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here the row maximum is the byte size divided by 20, for example
                            // 5,000,000 bytes gives 250,000.
                            MainActivity.List_view.add(new Contarct(file_.getName(), "" + Converter.koko(file_.length()), (int) (file_.length() / 20)));
                        }
                    });


                }
                } catch (RuntimeException mm) {
                    mm.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                        }
                    });
                }

            }
            try {
               // MainActivity.cancel is set to 1 here; the "mp3_" and "Cut" branches set it to 4,
               // and "Cut" sets 6 first.
               MainActivity.cancel = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.floatingActionButton.setEnabled(false);

                       // Posted after the row posts above, so the new adapter is built over a list
                       // that already holds every row added for this intent.
                       MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                        Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                        MainActivity.adpter.notifyDataSetChanged();
                    }
                });

                AudioExtractor audioExtractor = new AudioExtractor();
                // Runs on the worker thread even when no path resolved, in which case both lists
                // are empty; it may start before the posted adapter setup has run.
                audioExtractor.genVideoUsingMuxer(getApplicationContext(), MainActivity.File_orginal, MainActivity.File_Convert, -1, -1, true, false);
            } catch (RuntimeException | IOException e) {
                // The error toast does not clear notifcation, so onDestroy still shows the finish
                // toast afterwards.
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                    }
                });
            }


        } else if (intent.getAction().equals("mp3_")) {
            // AddDatabase makes onDestroy record MainActivity.file in the database, or warn and
            // delete it when it is empty.
            AddDatabase = true;
            // Every picked file merges into one output named by this extra, for example "mix"
            // gives Music/mix.mp3.
            String title = intent.getStringExtra("title");
            if (intent.getClipData() != null) {
                // Stored in a MainActivity static and reset to 0 in onDestroy.
                MainActivity.Count = intent.getClipData().getItemCount();
                for (int i = 0; i < MainActivity.Count; i++) {
                    Uri clipUri = intent.getClipData().getItemAt(i).getUri();
                    try {
                        String path = get_realy_path.getRealPath(getApplicationContext(), clipUri);
                        if (path == null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MainActivity.toast) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_groub), Toast.LENGTH_LONG).show();
                                        MainActivity.toast = true;
                                    }

                                }
                            });
                        } else {
                            Log.e(path, ":doInBackground: ");
                            MainActivity.File_orginal.add(path);
                            MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), title + ".mp3");
                            File file_ = new File(path);
                            // Sums the sizes of all resolved sources, for example 3,000,000 and
                            // 2,000,000 bytes give 5,000,000, which becomes the row's progress
                            // maximum.
                            MainActivity.number += file_.length();
                            MainActivity.cancel = 4;
                            MainActivity.notifcation = 0;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first post to run finds the list empty, so a
                                    // multi-item pick shows one row at index 0; it reads
                                    // MainActivity.number when it runs, not when it was posted.
                                    if (MainActivity.List_view.size() <= 0)
                                        MainActivity.List_view.add(0, new Contarct(MainActivity.file.getName(), "-", MainActivity.number));
                                }
                            });

                        }
                    } catch (RuntimeException mm) {
                        mm.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                            }
                        });
                    }

                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.floatingActionButton.setEnabled(false);
                        MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                        Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                    }
                });
                // Starts a timer on the main thread that adds 25,000 to pro about every
                // millisecond and writes it to row 0, for example 40 ticks give 1,000,000. It
                // stops only when List_view is empty, which happens when onDestroy clears it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Created inside a posted runnable, so this Handler binds to the main
                        // looper, the looper of the thread that runs it.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.List_view.size() > 0) {
                                    pro = pro + 25000;
                                    MainActivity.List_view.get(0).setSetProgess(pro);
                                    handler.postDelayed(this, 1);
                                    MainActivity.adpter.notifyDataSetChanged();
                                }
                            }
                        }, 2);
                    }
                });
                try {
                    // The merge runs only if at least one path resolved and a target was set.
                    if (MainActivity.File_orginal.size() > 0 && MainActivity.file != null) {
                        // Passes no video, so the inserted row has no duration; on Android R and
                        // later this sets uri, which the next steps use.
                        AudioToMediaStoreApi30(getApplicationContext(), MainActivity.file, null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                getApplicationContext().getContentResolver().openFileDescriptor(uri, "w").close();
                                // AppendExample writes the merged audio of every path in
                                // File_orginal to MainActivity.file.
                                AppendExample.GetVideoTrack(MainActivity.File_orginal, MainActivity.file, getApplicationContext());
                            } catch (RuntimeException v) {
                                v.printStackTrace();
                                // A failed merge leaves no file, so onDestroy warns instead of
                                // saving it, and shows no finish toast.
                                MainActivity.file.delete();
                                MainActivity.notifcation = 1;
                            }

                        } else
                            AppendExample.GetVideoTrack(MainActivity.File_orginal, MainActivity.file, getApplicationContext());

                        // SaveToMediaStoreAudio acts only up to Android Q and Update only from
                        // Android R, so for each API level one of these two calls records the
                        // file.
                        SaveToMediaStoreAudio(getApplicationContext(), MainActivity.file);

                        Update(getApplicationContext(), MainActivity.file);


                    }

                } catch (ConcurrentModificationException | IOException in) {

                    // A ConcurrentModificationException or IOException ends the merge; the partial
                    // file is removed, so onDestroy warns instead of saving it, and shows no
                    // finish toast.
                    Log.e("TAG", "onHandleIntent: joker is stop service ");
                    MainActivity.file.delete();
                    MainActivity.notifcation = 1;
                }
            }


        } else if (intent.getAction().equals("55")) {
            // With a data Uri the branch only warns; without one it adds a row with a fixed
            // maximum of 51555 and sets the target, and does no processing here.
            AddDatabase = true;
            if (intent.getData() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.warning(getApplicationContext(), getString(R.string.Choose)).show();
                    }
                });



            } else {
                String name = intent.getStringExtra("name");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.floatingActionButton.setEnabled(false);
                        MainActivity.List_view.add(new Contarct(name, "-",51555));
                        MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                        Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                    }
                });
                // FOLDER_MAIN_ is passed as the directory type, so the file is placed at <public
                // FOLDER_MAIN_ folder>/Video/<name>.mp4.
                MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/Video", name + ".mp4");


            }


        } else if (intent.getAction().equals("Cut")) {

            MainActivity.cancel = 6;
            // Sound without picture gives an .mp3 target and every other mix gives .mp4; on
            // Android Q and later the folder is Download/<FOLDER_MAIN_>/Video under the storage
            // root.
            if (Videos.boolean_sound && !(Videos.boolean_photo)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    MainActivity.file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" +
                            Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_ + "/Video", intent.getStringExtra("name") + ".mp3");
                else
                    MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/Video", intent.getStringExtra("name") + ".mp3");


            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    MainActivity.file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" +
                            Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_ + "/Video", intent.getStringExtra("name") + ".mp4");
                else
                    MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/Video", intent.getStringExtra("name") + ".mp4");

            }
            // The "PATH" extra must hold at least one path, and only the first is cut; a missing
            // or empty list throws before any cutting starts.
            ArrayList<String> Videopath = intent.getStringArrayListExtra("PATH");
            String path = Videopath.get(0);
            File file_ = new File(path);
            MainActivity.number += file_.length();
            // This overwrites the value 6 set at the start of the branch.
            MainActivity.cancel = 4;
            MainActivity.notifcation = 0;


            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.List_view.size() <= 0)
                        MainActivity.List_view.add(0, new Contarct(MainActivity.file.getName(), "-", MainActivity.number));
                    MainActivity.floatingActionButton.setEnabled(false);
                    MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                    Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                }
            });

            // The same main-thread timer as in the merge branch, stepping by 17,000 instead of
            // 25,000.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.List_view.size() > 0) {
                                pro = pro + 17000;
                                MainActivity.List_view.get(0).setSetProgess(pro);
                                handler.postDelayed(this, 1);
                                MainActivity.adpter.notifyDataSetChanged();
                            }
                        }
                    }, 2);
                }
            });

            AddDatabase = true;
            // Only the first model is read; intValue truncates its start and end to int before
            // they reach CutVideo.
            ArrayList<model_> extra = intent.getParcelableArrayListExtra("value");

            int end = extra.get(0).getEnd().intValue();
            int start = extra.get(0).getStart().intValue();
            // An empty or reversed range skips the cut, so onDestroy finds no bytes in the target
            // and warns instead of saving it.
            if (end > start) {
                try {
                    CutVideo cutVideo = new CutVideo();
                    cutVideo.genVideoUsingMuxer(new File(Videopath.get(0)).getPath(), MainActivity.file.getPath(), start, end, Videos.boolean_sound, Videos.boolean_photo);
                } catch (IOException | RuntimeException e) {
                    // Errors are only logged: the finish toast still shows, and onDestroy warns if
                    // the target stayed empty.
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started; binding returns null, so no client can bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        // Called on the main thread once the queue of intents is empty, so views can be touched
        // directly here.
        super.onDestroy();
        Log.e("TAG", "onDestroy: ");
        MainActivity.floatingActionButton.setEnabled(true);
        // Emptying List_view also stops the progress timers, whose next tick finds the list empty.
        if (MainActivity.List_view.size() != 0)
            MainActivity.List_view.clear();
        if (MainActivity.File_orginal.size() != 0)
            MainActivity.File_orginal.clear();
        if (MainActivity.File_Convert.size() != 0)
            MainActivity.File_Convert.clear();
        if (MainActivity.notifcation == 0)
            Toast.makeText(getApplicationContext(), getString(R.string.finish), Toast.LENGTH_SHORT).show();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.progressBar.setVisibility(View.GONE);

                if (Fragment_one.listView_load != null && MainActivity.adpter != null) {

                    MainActivity.adpter.notifyDataSetChanged();
                    Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                }
            }
        });

        // Resets the shared counters so the next run starts from zero.
        MainActivity.Count = 0;
        MainActivity.number = 0;
        MainActivity.progssbar = 0;
        if (AddDatabase) {
            // The insert runs on the disk executor and reads MainActivity.file when it runs. A
            // file with bytes gets a row; a missing or empty file gets a warning on the main
            // thread and is deleted if it exists.
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.file != null && MainActivity.file.length() > 0)
                        MainActivity.data_name.kerols().insert(new Contarct(MainActivity.file.getName(), "" + Converter.koko(MainActivity.file.length()), MainActivity.file.getPath(), new Date()));
                    else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(getApplicationContext(), getString(R.string.sorry)).show();
                                if (MainActivity.file != null && MainActivity.file.exists())
                                    MainActivity.file.delete();
                            }
                        });
                    }

                    // Refreshes the list on the main thread after the database step, whichever
                    // path it took.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.adpter != null) {

                                MainActivity.adpter.notifyDataSetChanged();

                            }


                        }
                    });

                }
            });
            // Cleared right after the task is queued, not after it runs; the task does not read
            // the flag.
            AddDatabase = false;
        }
        if (MainActivity.DataBase.size() > 0)
            MainActivity.DataBase.clear();
        // Allows the one-time path toast to show again in the next run.
        MainActivity.toast = false;
        pro = 0;
        Delete_cash.deleteCache(getApplicationContext());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the interstitial only when both the ad and the activity reference are set;
                // otherwise it only logs.
                if (MainActivity.mInterstitialAd2 != null && MainActivity.mainActivity != null) {
                    MainActivity.mInterstitialAd2.show(MainActivity.mainActivity);
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });

    }

    /**
     * Runs only up to Android Q. It inserts a MediaStore audio row with path, size, title, name,
     * MIME type and, when Time succeeds, duration; a NoSuchMethodError is swallowed and no row is
     * written.
     */
    static public void SaveToMediaStoreAudio(Context context, File inputFile) {
        // write data to MediaStore
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, inputFile.getPath());
                values.put(MediaStore.MediaColumns.SIZE, inputFile.length());
                values.put(MediaStore.Audio.Media.TITLE, inputFile.getName());
                try {
                    // A failed duration lookup leaves the column out and does not stop the insert.
                    values.put(MediaStore.Audio.Media.DURATION, Time(context, inputFile));

                } catch (RuntimeException d) {

                }
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, inputFile.getName());
                // RELATIVE_PATH and VOLUME_EXTERNAL_PRIMARY exist from Android Q, so Q uses them
                // and older versions insert into EXTERNAL_CONTENT_URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                }
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                } else
                    resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } catch (NoSuchMethodError e) {
            }
        }
    }

    /**
     * Returns the duration in milliseconds from the file metadata, then from a MediaStore query,
     * and 0 when the query returns a null cursor; the path is parsed as a Uri with no scheme.
     */
    static public long Time(Context context, File src) {
        long time = 0;
        try {
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            mr.setDataSource(context, Uri.parse(src.getPath()));
            String millSecond = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // extractMetadata can return null, and parseLong then throws NumberFormatException,
            // which sends control to the MediaStore fallback.
            time = Long.parseLong(millSecond);
        } catch (RuntimeException e) {
            // fall back to the media store duration
            Cursor cursor = MediaStore.Video.query(
                    context.getContentResolver(), Uri.parse(src.getPath()),
                    new String[]{MediaStore.Video.VideoColumns.DURATION});
            if (cursor != null) {
                cursor.moveToFirst();
                // With an empty cursor this read throws; callers wrap Time in a catch around the
                // duration put.
                time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                cursor.close();
            }
        }
        return time;
    }

    /**
     * Runs only from Android R. It inserts a Music audio row and keeps its Uri in the static uri,
     * adding a duration only when a video is passed; the merge branch passes null.
     */
    static public void AudioToMediaStoreApi30(Context context, File inputFile, File Video) {
        // write data to MediaStore
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, inputFile.getPath());
            values.put(MediaStore.Audio.Media.TITLE, inputFile.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, inputFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

            if (Video != null) {
                try {
                    values.put(MediaStore.Audio.Media.DURATION, Time(context, Video));

                } catch (RuntimeException d) {

                }
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);


            // Replaces uri on every call, so uri refers to the most recent insert.
            uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

            Log.e("TAG", "SaveToMediaStoreAudio: " + get_realy_path.getRealPath(context, uri));


        }
    }

    /**
     * Runs only from Android R. It rewrites the name, MIME type and folder of the row at uri, and
     * any RuntimeException is ignored.
     */
    static public void Update(Context context, File Audio) {
        // write data to MediaStore
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, Audio.getName());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, Audio.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, Audio.getName());
                resolver.update(uri, values, null, null);

            } catch (RuntimeException d) {

            }

        }
    }

}
