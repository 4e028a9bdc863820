/*
 * Builds and shows, straight from its constructor, a dialog that asks for an output name, a video
 * size and a frame rate. It then starts the Mp4 service with those values plus the given paths and
 * list. The object is the item-selected listener for both spinners and keeps the chosen Height,
 * Width and Fps in fields. The OK handler reads those fields at click time, so it sends whatever
 * was last selected.
 */
package com.vallavan.snapmp3.List_view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.service.Mp4;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AlterCustom implements AdapterView.OnItemSelectedListener {

    /**
     * Defaults equal position 0 of each spinner (1080p, 30 fps), so the values are correct even
     * before any selection callback arrives.
     */
    int Height = 1080;
    int Width = 1920;
    int Fps = 30;


    public AlterCustom(Context context, ArrayList<String> paths, MainActivity mainActivity, ArrayList<model_> list) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.altercustom, null);
        EditText editText = view.findViewById(R.id.edit_file_name);
        Spinner spinnerFps = view.findViewById(R.id.spinner_fps);

        Spinner spinner = view.findViewById(R.id.spinner_video_size);
        // The order of these labels must match the position cases in onItemSelected. Inserting or
        // moving an entry shifts which size each label maps to.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("1080p");
        arrayList.add("720p");
        arrayList.add("480p");
        arrayList.add("360p");
        arrayList.add("240p");
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);



        // Same position coupling as the size list: in onItemSelected, index 0 is 30, index 1 is
        // 60, index 2 is 24 and index 3 is 25.
        ArrayList<String> arrayList1 = new ArrayList<>();
        arrayList1.add("30 fps");
        arrayList1.add("60 fps");
        arrayList1.add("24 fps ");
        arrayList1.add("25 fps");
        ArrayAdapter arrayAdapter1 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayList1);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFps.setAdapter(arrayAdapter1);
        spinnerFps.setOnItemSelectedListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setView(view)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // An empty handler still gives the dialog its positive button. The real
                    // behaviour is attached to that button after show.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Outside taps cannot cancel, so the dialog closes only through Cancel or a valid OK.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button _applyButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        _applyButton.setTextColor(context.getResources().getColor(R.color.color_primry2));

                        Button _cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        _cancelButton.setTextColor(context.getResources().getColor(R.color.color_primry2));
                    }
                });
        // show must come before the getButton call below, since the dialog creates its buttons
        // when it is shown.
        alertDialog.show();
        // Replaces the default positive handler so the dialog stays open on invalid input
        alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Requires at least two non-blank characters: "a" or "  b " shows the
                        // warning, and "ab" passes. The untrimmed text is what goes into the
                        // "name" extra.
                        if (editText.getText().toString().trim().length() > 1) {
                            Intent intent = new Intent(context, Mp4.class);
                            intent.putExtra("name", editText.getText().toString());
                            intent.putExtra("Height", Height);
                            intent.putExtra("Width", Width);
                            intent.putExtra("Fps", Fps);
                            intent.putExtra("PATH", paths);
                            intent.putParcelableArrayListExtra("value", list);
                            intent.setAction("mp4_");
                            // From Android O, startForegroundService lets the service start while
                            // the app is not in the foreground, provided the service then calls
                            // startForeground. Older versions use plain startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(intent);
                            } else {
                                context.startService(intent);
                            }
                            alertDialog.dismiss();
                        } else {
                            Toasty.warning(context, context.getString(R.string.edittext_lenght)).show();
                        }
                    }
                });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the parent's id picks which fields change. For
        // example, choosing "480p" (position 2) on the size spinner sets Height 480 and Width 896,
        // and position 1 on the fps spinner sets Fps 60.
        switch (parent.getId()) {
            case R.id.spinner_video_size:
                switch (position) {
                    case 0:
                        Height = 1080;
                        Width = 1920;
                        break;
                    case 1:
                        Height = 720;
                        Width = 1280;
                        break;
                    case 2:
                    Height = 480;
                    Width = 896;
                        break;
                    case 3:
                    Height = 360;
                    Width = 640;
                        break;
                    case 4:
                    Height = 240;
                    Width = 426;
                        break;
                }
                break;
            case R.id.spinner_fps:
                switch (position) {
                    case 0:
                        Fps = 30;
                        break;
                    case 1:
                        Fps = 60;
                        break;
                    case 2:
                        Fps = 24;
                        break;
                    case 3:
                        Fps = 25;
                        break;
                }
                break;
        }

    }

    /**
     * Clearing the selection leaves the last chosen values in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
