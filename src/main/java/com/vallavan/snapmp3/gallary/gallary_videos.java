/*
 * Lists every video in the device's external MediaStore in a RecyclerView and lets the user pick
 * one video or several, depending on whether the launching intent's action is "false" or "true".
 * onCreate builds the adapter in the matching mode. It then queries the MediaStore on the disk
 * executor, turns each row into a gallayModel and hands the list to the adapter on the main
 * thread. The adapter calls position for each tap, which updates the selected paths, their adapter
 * positions and, in multi mode, the order numbers. The button then sends the collected paths to
 * Videos.
 */
package com.vallavan.snapmp3.gallary;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.get_realy_path;
import com.vallavan.snapmp3.videos.Videos;

import java.util.ArrayList;
import java.io.IOException;

public class gallary_videos extends AppCompatActivity implements AdapterVideoGallary.Onclick  {

    AdapterVideoGallary adapterVideoGallary;
    /**
     * Holds one model per MediaStore row; it is filled on the background thread and then passed to
     * the adapter.
     */
    private ArrayList<gallayModel> arrayList = new ArrayList<>();
    private MaterialButton materialButton;
    /**
     * Resolved file paths of the selected videos, kept in step with adapterPositions so that entry
     * i of each refers to the same item.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * In multi mode, how many videos are currently selected, which is also the order number given
     * to the next selection.
     */
    private int num;
    /**
     * Adapter positions of the selected items in selection order; the multi-mode renumbering loop
     * indexes it using the size of path.
     */
    private ArrayList<Integer> adapterPositions = new ArrayList<>();
    /**
     * Kept as a field so onDestroy can close it while the background query may still be running.
     */
    private Cursor cursor;
    private ProgressBar progressBar;
    private TextView textView;
     Bitmap thumbnail_bitmap;
    /**
     * Receives one null for each added model, so its indices line up with arrayList.
     */
    ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary_videos);
        materialButton = findViewById(R.id.btn);

        if (getIntent() != null) {
            // Action "false" means single selection and any other action means multiple; the
            // boolean passed to the adapter selects that mode.
            if (getIntent().getAction().equals("false")) {
                adapterVideoGallary = new AdapterVideoGallary(new ArrayList<>(), this.getApplicationContext(), gallary_videos.this, false);
                materialButton.setText(getString(R.string.Select_the_video));
            } else {
                adapterVideoGallary = new AdapterVideoGallary(new ArrayList<>(), this.getApplicationContext(), gallary_videos.this, true);
                materialButton.setText(getString(R.string.Select_the_videos));
            }

            progressBar = findViewById(R.id.progssbar_video);
            RecyclerView recyclerView = findViewById(R.id.List_Video);
            textView = findViewById(R.id.text_video);
            recyclerView.setAdapter(adapterVideoGallary);

            // The MediaStore query and path resolution run off the main thread, and the results
            // are posted back through mainThread in the finally block.
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    String[] projection = {MediaStore.Video.VideoColumns._ID
                            , MediaStore.Video.VideoColumns.DISPLAY_NAME
                            , MediaStore.Video.VideoColumns.SIZE};

                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null, null);
                    try {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                                    long size = cursor.getLong(cursor.getColumnIndex(projection[2]));
                                    long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                                    Uri src = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                                    // Each row's content URI, built from its _ID, is resolved to a
                                    // file path, and that path is what becomes the model's src and
                                    // is later sent to Videos.
                                    String Realy_src = get_realy_path.getRealPath(getApplicationContext(), src);

                                    // the cursor may be closed by onDestroy while this loop runs
                                    if (!cursor.isClosed()) {

                                        bitmapArrayList.add(null);
                                        // New models start unchecked with order number 0.
                                        arrayList.add(new gallayModel(Realy_src, id, src, false, 0, name, size));
                                    }
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            // Because the cursor is closed and the UI update is posted from
                            // finally, the spinner and text are hidden even if the loop throws.
                            cursor.close();
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    adapterVideoGallary.setArrayList(arrayList);
                                    progressBar.setVisibility(View.GONE);
                                    textView.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        Log.e("TAG", "run: error_one");

                    }
                }
            });


            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single mode sends the paths under "video_" with action "video", while multi
                    // mode below uses "videos_" and "videos"; with nothing selected, only a toast
                    // appears.
                    if (getIntent().getAction().equals("false")) {
                        if (path.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), Videos.class);
                            intent.putExtra("video_", path);
                            intent.setAction("video");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();

                        }

                    } else if (getIntent().getAction().equals("true")) {
                        if (path.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), Videos.class);
                            intent.putExtra("videos_", path);
                            intent.setAction("videos");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });


        } else {
            // Without an intent the screen cannot choose a mode, so it goes back to MainActivity.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Reads a frame through MediaMetadataRetriever from the URI parsed out of filePath. Any
     * exception during setup or extraction is printed and null is returned, and the retriever is
     * released whenever it was created.
     */
    public static Bitmap createThumbnail(Context context, String filePath) {
         MediaMetadataRetriever mediaDataRetriever = null;
        Bitmap bitmap = null;

        try {
            mediaDataRetriever = new MediaMetadataRetriever();
            mediaDataRetriever.setDataSource(context, Uri.parse(filePath));
            bitmap = mediaDataRetriever.getFrameAtTime(1*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // frame at 1000 microseconds
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaDataRetriever != null) {
                try {
                    mediaDataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void position(final gallayModel model, final ArrayList<gallayModel> arrayList, final int position) {
        if (getIntent().getAction().equals("false")) {
            // single selection: checking an item unchecks the previously checked one
            if (model.isCheck()) {
                model.setCheck(false);
                if (path.size() > 0) {
                    path.remove(model.getSrc());

                }
                if (adapterPositions.size() > 0) {
                    // The Object cast makes remove delete the matching position value rather than
                    // the element at that index.
                    adapterPositions.remove((Object) position);
                }
            } else {
                model.setCheck(true);
                // Single mode holds at most one entry, so index 0 of adapterPositions is the
                // previous selection; its row is redrawn so that its check mark disappears.
                if (path.size() > 0) {
                    path.remove(arrayList.get(adapterPositions.get(0)).getSrc());
                    arrayList.get(adapterPositions.get(0)).setCheck(false);
                    adapterVideoGallary.notifyItemChanged(adapterPositions.get(0));
                    adapterPositions.remove(0);
                    path.add(model.getSrc());
                    adapterPositions.add(position);
                } else {
                    path.add(model.getSrc());
                    adapterPositions.add(position);

                }
            }
            // The button is enabled only while a video is selected.
            materialButton.setEnabled(!(path.size() <= 0));
        } else {
            if (model.isCheck()) {
                model.setCheck(false);
                // Unchecking the highest number needs no renumbering; otherwise, every selected
                // item numbered above the removed one moves down by one. For example, with A=1,
                // B=2, C=3 and num 3, unchecking B turns C into 2, leaves A at 1, and num becomes
                // 2.
                if (model.getCount() == num) {
                    model.setCount(num);
                } else {
                    // Bounding by path.size() while indexing adapterPositions relies on both lists
                    // having the same length.
                    for (int i = 0; i < path.size(); i++) {
                        if (arrayList.get(adapterPositions.get(i)).getCount() > model.getCount()) {
                            arrayList.get(adapterPositions.get(i)).setCount(arrayList.get(adapterPositions.get(i)).getCount() - 1);
                            adapterVideoGallary.notifyItemChanged(adapterPositions.get(i));
                        }
                    }
                }

                path.remove(model.getSrc());
                if (adapterPositions.size() > 0) {
                    adapterPositions.remove((Object) position);
                }
                num = num - 1;
            } else {
                model.setCheck(true);
                path.add(model.getSrc());
                // num is raised first so the new item gets the next order number; for example, the
                // third pick gets 3.
                num = num + 1;
                adapterPositions.add(position);
                model.setCount(num);
            }
            materialButton.setText(getString(R.string.Select_the_videos) + " (" + path.size() + ")");
            // Multi mode enables the button only when at least two videos are selected.
            materialButton.setEnabled((!(path.size() <= 1)));
            Log.e("TAG", "position: " + num);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen instead of running the default back
        // handling.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The cursor is null until the background query assigns it, hence the check.
        if (cursor != null) {
            cursor.close();
        }

        super.onDestroy();
    }

}
