/*
 * Presents a bottom sheet with two sources: the app's own gallery screens or the system content
 * picker. video_layout selects images or videos, and for videos, more selects multi-pick or
 * single-pick. Picker results return to onActivityResult under request codes 24 for images, 25 for
 * multiple videos and 26 for a single video. Each result intent is forwarded to MainActivity or
 * Videos. When the sheet was built with a Tools screen, that screen is finished after each
 * handoff.
 */
package com.vallavan.snapmp3.gallary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Tools;
import com.vallavan.snapmp3.bottomSheetTools;
import com.vallavan.snapmp3.videos.Videos;

import es.dmoral.toasty.Toasty;

public class More_Option extends BottomSheetDialogFragment implements View.OnClickListener {
    boolean video_layout;
    View layout;
    View layoutOther;
    MainActivity mainActivity;
    boolean more;
    bottomSheetTools bottomSheetTools;
    Tools tools;
    /**
     * This constructor leaves tools null; there is then no Tools screen to finish after a pick.
     */
    public More_Option(boolean video_layout, MainActivity activity, boolean more, bottomSheetTools bottomSheetTools) {
        this.video_layout = video_layout;
        this.mainActivity = activity;
        this.more = more;
        this.bottomSheetTools = bottomSheetTools;
    }
    /**
     * This constructor leaves mainActivity null.
     */
    public More_Option(boolean video_layout, Tools activity, boolean more, bottomSheetTools bottomSheetTools) {
        this.video_layout = video_layout;
        this.tools = activity;
        this.more = more;
        this.bottomSheetTools = bottomSheetTools;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both rows route to this fragment's onClick, which tells them apart by view id.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_layout_more, container, false);
        layout = view.findViewById(R.id.my_gallary);
        layoutOther = view.findViewById(R.id.other_gallary);
        layoutOther.setOnClickListener(this);
        layout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (!video_layout) {
            if (v.getId() == R.id.my_gallary) {
                // Opens the in-app photo gallery; any other row id falls to the system picker
                // below.
                startActivity(new Intent(getContext(), gallary.class));
                if (tools != null) tools.finish();

            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("image/*");
                startActivityForResult(intent, 24);
            }
        } else {
            if (v.getId() == R.id.my_gallary) {
                if (more) {
                    Intent intent = new Intent(getContext(), gallary_videos.class);
                    // The more flag reaches gallary_videos only as the intent action string "true"
                    // or "false".
                    intent.setAction("true");
                    startActivity(intent);
                    if (tools != null) tools.finish();

                } else {
                    Intent intent = new Intent(getContext(), gallary_videos.class);
                    intent.setAction("false");
                    startActivity(intent);
                    if (tools != null) tools.finish();

                }

            } else {
                // Both video pickers are limited to video/mp4; only the multi one sets
                // EXTRA_ALLOW_MULTIPLE and uses code 25, while the single one uses 26.
                if (more) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, 25);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/mp4");
                    startActivityForResult(intent, 26);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing; on success the shared MainActivity pager is
        // reset to its first page before any forwarding.
        if (resultCode == Activity.RESULT_OK) {
            MainActivity.viewPager2.setCurrentItem(0);
            if (requestCode == 24) {
                if (data != null) {
                    // The picker's own result intent is reused, keeping its data and clip data;
                    // only its action and target class are rewritten, and the sheet is dismissed
                    // only on this path.
                    data.setAction("pdf_gallry");
                    data.setClass(getActivity(), MainActivity.class);
                    startActivity(data);
                    if (tools != null) tools.finish();

                    dismiss();
                } else {
                    Toast.makeText(getContext(), "error", Toast.LENGTH_LONG).show();

                }


            }
            // Multiple picks arrive as ClipData and go to Videos. A single pick under code 25
            // carries only getData and gets a warning instead, and the ClipData check wins when
            // both are present.
            if (requestCode == 25 && data.getClipData() != null) {
                data.setClass(getActivity(), Videos.class);
                startActivity(data);
                if (tools != null) tools.finish();

            } else if (requestCode == 25 && data.getData() != null) {
                Toasty.warning(getActivity(), getString(R.string.Choose)).show();
            }
            // A single-video pick is forwarded to Videos when its Uri is present.
            if (requestCode == 26 && data.getData() != null) {
                data.setClass(getActivity(), Videos.class);
                startActivity(data);
                if (tools != null) tools.finish();

            }
        }
    }
}
