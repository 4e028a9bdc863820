/*
 * Shows a bottom sheet of conversion tools and routes each tap either to a system file picker or
 * to a More_Option sheet. Picker results return through onActivityResult, keyed by request code 22
 * (mp4 videos) or 23 (any type), and are handed to the host MainActivity's Convert_mp3 or custom.
 * Output folders are prepared in two layouts. From Android Q all of them are made under Downloads
 * when the view is created; below Q, each tool's subfolder is made under a public directory when
 * that tool is tapped. mainActivity must be set, by the constructor or from the host activity,
 * before a result is handled.
 */
package com.vallavan.snapmp3;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallavan.snapmp3.gallary.More_Option;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.Objects;

public class bottomSheetTools extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * The five tool entries. They share this fragment as their click listener, and onClick tells
     * them apart by view id.
     */
    View pdf, zip, mp3, mp4, mp4_cut;

    /**
     * Receives picker results and is passed to More_Option. If the fragment is recreated through
     * the no-argument constructor, onCreateView fills this field from getActivity.
     */
    MainActivity mainActivity;

    public bottomSheetTools(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    /** For the framework, which rebuilds the sheet this way; the activity is then its host. */
    public bottomSheetTools() {
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After recreation the field is null; the cast requires the host activity to be a
        // MainActivity, otherwise it throws ClassCastException.
        if (mainActivity == null)
            mainActivity = (MainActivity) getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.tools, null, false);

        mp3 = view.findViewById(R.id.view_mp3);
        mp4 = view.findViewById(R.id.view_mp4);
        pdf = view.findViewById(R.id.view_pdf);
        zip = view.findViewById(R.id.view_zip);
        mp4_cut = view.findViewById(R.id.view_mp4_cut);
        mp3.setOnClickListener(this);
        mp4.setOnClickListener(this);
        pdf.setOnClickListener(this);
        zip.setOnClickListener(this);
        mp4_cut.setOnClickListener(this);

        ImageView imageView = view.findViewById(R.id.cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetTools.this.dismiss();
            }
        });

        // From Q all five folders are created here up front. Older versions create each folder on
        // demand in onClick, under a different base: the public directory named FOLDER_MAIN_,
        // rather than Downloads/FOLDER_MAIN_.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The five paths share one base: external storage, then Downloads, then FOLDER_MAIN_;
            // the other four are its Audio, Video, zip and pdf children.
            File fileMain = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_);
            File fileMain_audio = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "Audio");
            File fileMain_video = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "Video");
            File fileMain_zip = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "zip");
            File fileMain_pdf = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_, "pdf");
            // mkdirs also creates missing parents, and the exists checks skip folders already
            // present, so reopening the sheet repeats no work.
            if (!fileMain.exists())
                fileMain.mkdirs();
            if (!fileMain_video.exists())
                fileMain_video.mkdirs();
            if (!fileMain_zip.exists())
                fileMain_zip.mkdirs();
            if (!fileMain_pdf.exists())
                fileMain_pdf.mkdirs();
            if (!fileMain_audio.exists())
                fileMain_audio.mkdirs();
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_mp3:
                // Both branches open a multi-select picker limited to mp4 videos under request
                // code 22. The pre-Q branch also makes the Audio folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    Toasty.info(Objects.requireNonNull(getActivity()), getString(R.string.info)).show();
                    startActivityForResult(intent, 22);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, 22);
                    Toasty.info(Objects.requireNonNull(getActivity()), getString(R.string.info)).show();
                    File dir = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Audio");
                    if (!dir.exists())
                        dir.mkdirs();
                }
                break;
            case R.id.view_mp4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The video, pdf and cut entries open More_Option with this fragment as the
                    // last argument. They differ only in the two boolean flags: true/true,
                    // false/false and true/false. The child fragment manager ties the new sheet to
                    // this one.
                    More_Option more_option = new More_Option(true, mainActivity, true, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());

                } else {
                    More_Option more_option = new More_Option(true, mainActivity, true, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());
                    File dir = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Video");
                    if (!dir.exists())
                        dir.mkdirs();
                }
                break;

            case R.id.view_pdf:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    More_Option more_option = new More_Option(false, mainActivity, false, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());

                } else {
                    More_Option more_option = new More_Option(false, mainActivity, false, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());
                    File dir = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "pdf");
                    if (!dir.exists())
                        dir.mkdirs();
                }
                break;
            case R.id.view_zip:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("*/*");
                    startActivityForResult(intent, 23);
                    Toasty.info(Objects.requireNonNull(getActivity()), getString(R.string.info)).show();

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("*/*");
                    startActivityForResult(intent, 23);
                    Toasty.info(Objects.requireNonNull(getActivity()), getString(R.string.info)).show();
                    File dir = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "zip");
                    if (!dir.exists())
                        dir.mkdirs();
                }
                break;
            case R.id.view_mp4_cut:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    More_Option more_option = new More_Option(true, mainActivity, false, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());

                } else {
                    More_Option more_option = new More_Option(true, mainActivity, false, this);
                    more_option.show(getChildFragmentManager(), more_option.getTag());
                    File dir = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_), "Video");
                    if (!dir.exists())
                        dir.mkdirs();
                }
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick does nothing. On success the pager jumps to its first page
        // and the sheet closes before the files are handed on.
        if (resultCode == Activity.RESULT_OK) {
            MainActivity.viewPager2.setCurrentItem(0);
            dismiss();
            // With EXTRA_ALLOW_MULTIPLE, a single pick arrives in getData and several arrive in
            // getClipData. One video goes to Convert_mp3; several go to custom with code 22. If
            // neither is set, nothing is passed on.
            if (requestCode == 22) {
                if (data.getData() != null) {
                    mainActivity.Convert_mp3(data);
                } else {
                    if (data.getClipData() != null) {
                        mainActivity.custom(data, requestCode);
                    }
                }
            }
            // On success, code 23 goes to custom whether one file or many were chosen, and custom
            // receives the request code along with the data.
            if (requestCode == 23) {
                mainActivity.custom(data, requestCode);
                dismiss();
            }

        }
    }


    /**
     * Opens the system create-document screen with fileName as the suggested title; the result
     * comes back to onActivityResult under request code 43.
     */
    private void createFile(String mimeType, String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, 43);
    }
}
