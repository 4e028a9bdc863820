/*
 * Binds a list of video models, showing each one's name, its size formatted by Converter.koko, a
 * number and a Glide image. The Muilt flag, fixed at construction, chooses the selection display:
 * a numbered badge for multi-select, or a done icon for single-select. Taps go to the Onclick
 * callback, followed by notifyItemChanged. getBitmapArrayList and createThumbnail pull video
 * frames on the disk executor into the shared thumbnail_bitmap field. setArrayList replaces the
 * list and redraws.
 */
package com.vallavan.snapmp3.gallary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.vallavan.snapmp3.Converter;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;

import java.util.ArrayList;
import java.io.IOException;

public class AdapterVideoGallary extends RecyclerView.Adapter<AdapterVideoGallary.AdapterViewHolder> {
    /**
     * The list is public and is read by both binding and counting; setArrayList swaps it.
     */
    public ArrayList<gallayModel> arrayList;
    Onclick onclick;
    Context context;
    Bitmap thumbnail_bitmap;
    boolean Muilt;

    public AdapterVideoGallary(ArrayList<gallayModel> arrayList, Context context, Onclick onclick, boolean Muilt) {
        this.arrayList = arrayList;
        this.context = context;
        this.onclick = onclick;
        this.Muilt = Muilt;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_model_gallay, parent, false));
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, int position) {
        final gallayModel mgallayModel = arrayList.get(position);
        holder.Size.setText(Converter.koko(mgallayModel.getSize()));
        holder.Name.setText(mgallayModel.getName());
        holder.Count.setText(mgallayModel.getCount() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and position are those captured when the row was bound, so the
                // callback receives the bind-time index.
                onclick.position(mgallayModel, arrayList, position);
                notifyItemChanged(position);
            }
        });

        // The Glide call always runs on the main thread; any RuntimeException from the load is
        // swallowed, leaving the image view unchanged.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.with(holder.itemView.getContext())
                                    .load(mgallayModel.getSrc())
                                    .error(R.drawable.ic_notification_error)

                                    .fitCenter()
                                    .into(holder.imageView);
                        }
                        catch (RuntimeException e){

                        }

                    }
                });
            }
        });
        // In multi mode a checked row shows the overlay, the card and its number. In single mode a
        // checked row shows the done icon instead, and the number stays hidden in both states.
        if (Muilt) {
            if (mgallayModel.isCheck()) {
                holder.view.setVisibility(View.VISIBLE);
                holder.Count.setVisibility(View.VISIBLE);
                holder.materialCardView.setVisibility(View.VISIBLE);

            } else {
                holder.materialCardView.setVisibility(View.GONE);
                holder.Count.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
            }
        } else {
            if (mgallayModel.isCheck()) {
                holder.materialCardView.setVisibility(View.VISIBLE);
                holder.view.setVisibility(View.VISIBLE);
                holder.done.setVisibility(View.VISIBLE);
                holder.Count.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.GONE);
                holder.Count.setVisibility(View.GONE);
                holder.done.setVisibility(View.GONE);
                holder.materialCardView.setVisibility(View.GONE);

            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    /**
     * One frame task is queued per index in range, and every task writes the same thumbnail_bitmap
     * field. As a result only the result that finishes last remains; for a list of 5, indices 2, 3
     * and 4 give three tasks and three redraws.
     */
    public void getBitmapArrayList() {
        Log.e("TAG", "setArrayListBitmap: sswwqqqq " );
        // Only indices 2 to 9 are used, as far as the list reaches.
        for (int i = 2; i < 10 && i < arrayList.size(); i++) {
            final int finalI = i;
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // On Android Q and above the frame comes from createThumbnail through a parsed
                    // Uri; below Q, ThumbnailUtils reads the source as a file path at
                    // FULL_SCREEN_KIND.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            thumbnail_bitmap = createThumbnail(context, arrayList.get(finalI).getSrc());

                    } else {
                        thumbnail_bitmap = ThumbnailUtils.createVideoThumbnail(arrayList.get(finalI).getSrc(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    }
                }
            });
            Log.e("TAG", "getBitmapArrayList333 44: " + i);
            // This redraw is issued inside the loop right after queuing, so it does not wait for
            // the frame task to finish.
            notifyDataSetChanged();
        }

    }

    /**
     * Returns null whenever opening or decoding throws, because the exception is only printed and
     * the initial null is kept.
     */
    public  static Bitmap createThumbnail(Context mContext, String videoURL) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(mContext, Uri.parse(videoURL));
            // getFrameAtTime takes microseconds, so 1000 asks for the sync frame nearest 1 ms,
            // which is in practice the first keyframe.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    // Release runs in finally, whether or not extraction failed; an IOException
                    // from it is printed, and the bitmap, possibly null, is still returned.
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return bitmap;
    }

    /**
     * Caches the seven row views looked up in video_model_gallay; done is used only in single
     * mode.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView Name;
        View view;
        MaterialCardView materialCardView;
        TextView Size;
        ImageView done;
        TextView Count;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_photo_video);
            Name = itemView.findViewById(R.id.text_name);
            Size = itemView.findViewById(R.id.size);
            done = itemView.findViewById(R.id.done);
            Count = itemView.findViewById(R.id.select_video);
            view = itemView.findViewById(R.id.selecte_video_view);
            materialCardView = itemView.findViewById(R.id.card_id);

        }
    }

    public void setArrayList(ArrayList<gallayModel> arrayList) {
        this.arrayList = arrayList;
        // Unlike the photo adapter's setter, this one redraws at once, so it can be called after
        // the adapter is attached.
        notifyDataSetChanged();
    }

    public interface Onclick {
        void position(gallayModel model, ArrayList<gallayModel> arrayList, int position);
    }
}
