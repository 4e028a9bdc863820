/*
 * Lists Contarct rows with name, size and an updated-at value, and opens a BottomDialogSheet for
 * the tapped row's item. A Filter narrows the shown rows by name. It matches against a copy taken
 * in the constructor and writes results back into the live list in place, so the adapter's count
 * follows and the full set stays available for later searches.
 */
package com.vallavan.snapmp3.List_view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.vallavan.snapmp3.R;

import java.util.ArrayList;
import java.util.List;

public class Adpter_Room_Database extends ArrayAdapter implements Filterable {
    Context context;
    ArrayList<Contarct> arrayList;
    FragmentManager fragmentManager;


    public Adpter_Room_Database(Context context1, ArrayList<Contarct> arrayList1, FragmentManager fragmentManager1) {
        super(context1, 0, arrayList1);
        arrayList = arrayList1;
        context = context1;
        // This copy is the filter's source: publishResults clears the live list, so filtering
        // against that list would lose rows. setArrayList does not touch this copy.
        exampleListFull = new ArrayList<>(arrayList1);
        fragmentManager = fragmentManager1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.model_room_database, parent, false);
        }
        TextView textView, textView_data;
        ImageView imageView;

        Contarct contarct = arrayList.get(position);
        textView = view.findViewById(R.id.Title_file);
        textView_data = view.findViewById(R.id.data_file);

        TextView textView1 = view.findViewById(R.id.data_date);
        // Appending "" turns whatever getUpdatedAt returns into text for setText.
        textView1.setText(contarct.getUpdatedAt() + "");
        textView.setText(contarct.getText_name());
        textView_data.setText(contarct.getText_size());
        imageView = view.findViewById(R.id.button_room_database);

        // A fresh listener is attached on every bind, so a recycled row's button opens the sheet
        // for the row's current item, not the one it first showed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialogSheet blankFragment = new BottomDialogSheet(contarct);
                blankFragment.show(fragmentManager, blankFragment.getTag());
            }
        });
        return view;
    }

    public void setArrayList(ArrayList<Contarct> arrayList1) {
        arrayList = arrayList1;
    }

    public ArrayList<Contarct> getArray_list() {
        return arrayList;
    }


    /**
     * performFiltering runs off the UI thread and only builds a new list; publishResults runs on
     * the UI thread and is where the live list changes.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Contarct> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Matching is a case-insensitive substring test: the query "  Song " becomes
                // "song" and keeps an item named "My Song.mp3". A null or empty query restores
                // every item from the copy.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Contarct item : exampleListFull) {
                    if (item.getText_name().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);

                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear and addAll mutate the list object the superclass was given, unless
            // setArrayList replaced the field, so getCount reflects the filtered size.
            arrayList.clear();
            arrayList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ArrayList<Contarct> exampleListFull;
    Intent intent;
    @Override
    public Filter getFilter() {
        return exampleFilter;
    }
}
