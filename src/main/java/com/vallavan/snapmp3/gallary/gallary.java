/*
 * Lists every device image for ordered multi-selection. onCreate queries MediaStore on the disk
 * executor, builds a model per row and attaches the adapter on the UI thread once loading ends.
 * Taps reach position, which toggles selection and keeps num, path and adapterPositions in step,
 * renumbering later picks when an earlier one is removed. Submit hands the picked paths to
 * MainActivity with action "pdf".
 */
package com.vallavan.snapmp3.gallary;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.get_realy_path;

import java.util.ArrayList;

public class gallary extends AppCompatActivity implements AdapterGallaryPhotos.Onclick, View.OnClickListener {
    /**
     * Kept as a field so onDestroy can close it and stop an unfinished load loop.
     */
    private Cursor cursor;
    private AdapterGallaryPhotos adapterGallaryPhotos;
    private ArrayList<gallayModel> arrayList = new ArrayList<>();
    private MaterialButton materialButton;
    /**
     * Equals the number of current picks, and so is the number given to the newest one.
     */
    private int num;
    /**
     * Holds the sources of the current picks in pick order; it is sent on submit and sizes the
     * button text.
     */
    private ArrayList<String> path = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Parallel to path; it lists the adapter index of each pick so that renumbering can notify
     * those rows.
     */
    private ArrayList<Integer>  adapterPositions =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        adapterGallaryPhotos = new AdapterGallaryPhotos(new ArrayList<gallayModel>(), getApplication(), this);
        final RecyclerView recyclerView = findViewById(R.id.list_images);
        materialButton = findViewById(R.id.btn_sumbit);
        materialButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progssbar_image);
        textView = findViewById(R.id.text_image);
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                // With no selection and no sort order, rows come in MediaStore's default order.
                cursor = getApplication().getContentResolver().query(uri, projection, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            Uri uri1 = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                            // The cursor is checked per row because onDestroy may close it between
                            // iterations.
                            if (!cursor.isClosed())
                                try {
                                    arrayList.add(new gallayModel(get_realy_path.getRealPath(getApplicationContext(), uri1), cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)), uri1, false, 0));

                                } catch (StaleDataException e) {

                                }

                        } while (cursor.moveToNext());

                    }

                } catch (StaleDataException | IllegalStateException e) {
                    // onDestroy closed the cursor: the loading ends with the rows read so far.
                } finally {
                    try {
                        cursor.close();
                        // The list is handed over before the adapter is attached, since
                        // setArrayList does not notify and the first layout must see every row.
                        adapterGallaryPhotos.setArrayList(arrayList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                textView.setVisibility(View.GONE);
                                recyclerView.setAdapter(adapterGallaryPhotos);
                                // A pool size of 0 for view type 0 keeps no spare holders, so each
                                // row scrolled into view gets a freshly created holder.
                                recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

                            }
                        });
                    } catch (RuntimeException err) {
                    }
                }
            }
        });

    }


    @Override
    public void position(gallayModel model ,ArrayList<gallayModel> arrayList, int position) {


        // When the removed pick holds the highest number, nothing is renumbered; otherwise every
        // pick numbered above it drops by one. For example, with picks A=1, B=2 and C=3, removing
        // B makes C=2 and num=2.
        if (model.isCheck()) {
            model.setCheck(false);
            if (model.getCount() == num)
            model.setCount(num);
            else
                for (int i =0;i<path.size();i++){
                    if (arrayList.get(adapterPositions.get(i)).getCount()>model.getCount()){
                        arrayList.get(adapterPositions.get(i)).setCount(arrayList.get(adapterPositions.get(i)).getCount()-1);
                        adapterGallaryPhotos.notifyItemChanged(adapterPositions.get(i));
                    }

                }
            // Both lists remove by value, and Integer.valueOf makes the position count as an
            // element, not as an index.
            path.remove(model.getSrc());
            if (adapterPositions.size()>0)
            adapterPositions.remove(Integer.valueOf(position));
            num--;

        } else {
            // A new pick is numbered after num is incremented, so the third selection gets badge
            // 3.
            model.setCheck(true);
            path.add(model.getSrc());
            num++;
            adapterPositions.add(position);
            model.setCount(num);
        }
        materialButton.setText(getString(R.string.Choose_photos) + " (" + path.size() + ")");
        // Submit is enabled only while at least one image is picked.
        materialButton.setEnabled(path.size() > 0);
        Log.e("TAG", "position: " +num);


    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The list goes as a serializable extra in pick order, under the action MainActivity reads
        // as "pdf".
        intent.putExtra("path_img", path);
        intent.setAction("pdf");
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh MainActivity and finishAffinity closes this task's activities beneath
        // it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here makes the loader's next cursor access throw, which onCreate catches, ending
        // the load with the rows read so far.
        if (cursor != null)
            cursor.close();
    }
}
