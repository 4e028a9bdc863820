/*
 * Binds each Contarct to a row inflated from R.layout.model, filling the name and size text and a
 * progress bar from the item's max and progress values. Only the first row shows the GIF. getView
 * reads items from its own field, which setArray can swap.
 */
package com.vallavan.snapmp3.List_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallavan.snapmp3.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class Adpter extends ArrayAdapter {
    ArrayList<Contarct> arrayList;


    public Adpter(Context context, ArrayList<Contarct> arrayList1) {
        super(context, 0, arrayList1);
        arrayList = arrayList1;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.model, parent, false);
        }

        TextView textView;
        TextView size;
        ProgressBar progressBar;
        GifImageView gifImageView;
        textView = view.findViewById(R.id.text_file_name);
        size = view.findViewById(R.id.size_file);
        gifImageView = view.findViewById(R.id.gif_card);
        progressBar = view.findViewById(R.id.progssbar);

        Contarct contarct = arrayList.get(position);
        textView.setText(contarct.getText_name());
        size.setText(contarct.getText_size());


        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting progress 300 first would stick at 100 before max rose to 500.
        progressBar.setMax(contarct.getMax());
        progressBar.setProgress(contarct.getSetProgess());
        notifyDataSetChanged();
        // Rows are recycled, so the other branch must hide the GIF explicitly, or a view reused
        // from position 0 would keep it visible.
        if (position == 0) {
            gifImageView.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        } else {
            gifImageView.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * Only the field that getView reads changes here; the row count still comes from the list
     * handed to the superclass constructor.
     */
    public void setArray(ArrayList<Contarct> arrayList1) {
        arrayList = arrayList1;
    }
}
