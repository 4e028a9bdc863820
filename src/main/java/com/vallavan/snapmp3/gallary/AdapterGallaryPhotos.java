/*
 * Binds a grid of photo models and loads each image with Glide from getSrc. When a model is
 * checked, the adapter shows a selection overlay, a number badge and a card. A tap reports the
 * model, the whole list and its bound position to the Onclick callback, which is expected to flip
 * the model's check state and number; the row is then rebound through notifyItemChanged.
 * setArrayList does not notify, so the list must be set before the adapter is attached, as gallary
 * does.
 */
package com.vallavan.snapmp3.gallary;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AdapterGallaryPhotos extends RecyclerView.Adapter<AdapterGallaryPhotos.GallaryViewHolder> {
    ArrayList<gallayModel> arrayList;
    Onclick onclick;
    Context context;
    Bitmap thumb;

    public AdapterGallaryPhotos(ArrayList<gallayModel> arrayList, Context context, Onclick onclick) {
        this.arrayList = arrayList;
        this.context = context;
        this.onclick = onclick;
    }

    @Override
    public GallaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GallaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_photos, parent, false));
    }

    /**
     * No notify call is made here, so a new list only appears once the adapter is attached or
     * notified by the caller.
     */
    public void setArrayList(ArrayList<gallayModel> arrayList) {
        this.arrayList = arrayList;

    }

    @Override
    public void onBindViewHolder(final GallaryViewHolder holder, final int position) {
        final gallayModel gallaymodel = arrayList.get(position);
        // The badge text is the model's selection number; it is visible only while the model is
        // checked.
        holder.textView.setText(gallaymodel.getCount() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown at once, but the rebind from notifyItemChanged resets all
                // three views from isCheck, so an unselect hides it again.
                holder.view.setVisibility(View.VISIBLE);
                // The position is the one captured at bind time, and the full list is passed so
                // the callback can renumber other selected items.
                onclick.position(arrayList.get(position), arrayList, position);
                notifyItemChanged(position);
            }
        });
        // The disk task only hops straight back to the main thread, so Glide is always started on
        // the main thread; the error drawable is shown if the source fails to load.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        Glide.with(holder.itemView.getContext())
                                .load(gallaymodel.getSrc())

                                .error(R.drawable.ic_notification_error)

                                .into(holder.roundedImageView);
                    }
                });
            }
        });

        // Both branches are needed because holders are reused, and a stale VISIBLE would otherwise
        // carry over to an unchecked row.
        if (gallaymodel.isCheck()) {
            holder.view.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class GallaryViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView roundedImageView;
        TextView textView;
        MaterialCardView cardView;
        View view;

        public GallaryViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.select);
            roundedImageView = itemView.findViewById(R.id.imageRound);
            textView = itemView.findViewById(R.id.select_image);
            cardView = itemView.findViewById(R.id.select_image_card);
        }
    }

    public interface Onclick {
        void position(gallayModel model, ArrayList<gallayModel> arrayList, int position);
    }
}
