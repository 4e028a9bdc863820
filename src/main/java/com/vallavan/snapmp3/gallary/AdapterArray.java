/*
 * Shows each gallayModel as a rounded image whose picture is a MediaStore mini thumbnail looked up
 * by the model's id. The thumbnail is read on the disk executor and set on the main executor.
 * getCount and getItem read the adapter's own list field, and setArrayList replaces that field.
 */
package com.vallavan.snapmp3.gallary;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AdapterArray extends ArrayAdapter {
    ArrayList<gallayModel> arrayList;
    public AdapterArray(Context context, ArrayList<gallayModel> arrayList) {
        super(context, 0,arrayList);
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The incoming convertView is discarded and a new row is inflated on every call, so rows
        // are never reused and the late bitmap always lands on the row built for this position.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_photos, parent, false);
        gallayModel gallayModel = arrayList.get(position);
        final RoundedImageView roundedImageView = convertView.findViewById(R.id.imageRound);
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // getThumbnail queries the content resolver, so it runs off the main thread; it
                // may return null, which then clears the image.
                final Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), gallayModel.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        roundedImageView.setImageBitmap(thumb);
                    }
                });
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // This counts the field list, not the list handed to super, so after setArrayList the two
        // can differ and only this list drives the view.
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }
    /**
     * Swaps the list used by getCount, getItem and getView, and redraws.
     */
    public void setArrayList(ArrayList<gallayModel> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
