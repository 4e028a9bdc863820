/*
 * Shows the first page: a button that opens a system picker for MP4 videos, a banner ad, and a
 * list driven by the adapter that MainActivity keeps in a static field. Picker results come back
 * through onActivityResult under request code 22 and go to MainActivity.mainActivity: a single URI
 * to Convert_mp3, a multi-selection to custom. The options menu shows only the rate and feedback
 * items, and onPrepareOptionsMenu hides search and delete-all again each time the menu is
 * prepared. The public static widget fields are reassigned on every onCreateView, so they always
 * refer to the widgets of the most recently created view.
 */
package com.vallavan.snapmp3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

public class Fragment_one extends Fragment  {
    /**
     * Static, so after a view is recreated this points at the newest button rather than one
     * belonging to a particular instance.
     */
    public  static  MaterialButton imageButton;
    public static ListView listView_load;
    /**
     * Starts false and is set true in onPause; nothing in this class sets it back.
     */
    public static boolean MENU_CHECK;
    int kerols;

    private AdView mAdView;

    private Handler mHandler = new Handler(Looper.getMainLooper());



    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_one, container, false);

        imageButton=view.findViewById(R.id.plus_btn);
        mAdView = view.findViewById(R.id.adView);
        // A default request is built and loaded each time the view is created, so a recreated view
        // fetches a new banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches build the same picker intent; they differ only in whether the info
                // toast is shown before or after the picker is launched.
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) {


                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Restricts the picker to MP4 files. EXTRA_ALLOW_MULTIPLE lets the user pick
                    // several, which return as ClipData instead of a single data URI.
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                    Toasty.info(requireActivity(), getString(R.string.info)).show();
                    // Request code 22 is the value onActivityResult sends to conversion.
                    startActivityForResult(intent, 22);


                }else {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                    startActivityForResult(intent, 22);
                    Toasty.info(requireActivity(), getString(R.string.info)).show();

                }


            }
        });




        listView_load=view.findViewById(R.id.Listview_load);

        // The shared adapter is attached only if MainActivity has already created it; otherwise
        // the list has no adapter and shows the empty view.
        if (MainActivity.adpter!=null){
            listView_load.setAdapter(MainActivity.adpter);
        }




        View emptyView = view.findViewById(R.id.view_two);
        // The empty view is shown whenever the list has no adapter or the adapter reports zero
        // rows.
        listView_load.setEmptyView(emptyView);
        listView_load.setEnabled(false);
        listView_load.setClickable(false);
        listView_load.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Toast.makeText(getActivity(),getString(R.string.doc_name), Toast.LENGTH_LONG).show();

            }
        });




        // Refreshes the rows in case the shared adapter's data changed while this view did not
        // exist.
        if (MainActivity.adpter!=null){
            MainActivity.adpter.notifyDataSetChanged();
        }


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Both pages inflate the same menu resource and then switch individual items on or off.
        inflater.inflate(R.menu.menu_home_app,menu);

        menu.findItem(R.id.reta).setVisible(true);
        menu.findItem(R.id.Send_complaints).setVisible(true);
        // The search view is collapsed as well as hidden, so a search left open on the other page
        // does not stay expanded here.
        menu.findItem(R.id.search).setVisible(false).collapseActionView();
        menu.findItem(R.id.delete_All).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId()==R.id.reta){

            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing for the app's own package. setPackage limits the intent
                // to the Play Store app, so on a device without it startActivity throws and the
                // toast below is shown.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+"com.vallavan.snapmp3"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                startActivity(intent);

            } catch (ActivityNotFoundException anfe) {

                Toast.makeText(getActivity(), "You may not own a play store",Toast.LENGTH_LONG).show();


            }



        }else  if (item.getItemId()==R.id.Send_complaints){

            sendMail();

        }



        // Returns true for every item, including ids this fragment does not handle.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

        // Runs each time the menu is prepared, hiding the items the second page makes visible.
        menu.findItem(R.id.search).setVisible(false).collapseActionView();
        menu.findItem(R.id.delete_All).setVisible(false);

    }

    private void sendMail() {


        // ACTION_SEND with the message/rfc822 type makes the chooser list email-capable apps. If
        // no app can handle it, the catch shows a toast instead.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");

        intent.putExtra(Intent.EXTRA_TEXT, "message");

        intent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        } catch (ActivityNotFoundException anfe) {

            Toast.makeText(getActivity(), "You may not own Email", Toast.LENGTH_LONG).show();
        }



    }



    @Override
    public void onPause() {
        super.onPause();

        // Set on every pause, whether or not the fragment is being destroyed.
        MENU_CHECK=true;


    }
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.vallavan.snapmp3.service.Mp4".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed picks are ignored for every request code.
        if (resultCode==Activity.RESULT_OK) {


            if (requestCode== 22) {


                // A single pick returns a data URI, while a multi-pick returns ClipData with no
                // data URI, so the single case is checked first.
                if (data.getData() != null) {
                    MainActivity.mainActivity.Convert_mp3(data);


                } else if (data.getClipData() != null) {
                    MainActivity.mainActivity.custom(data,requestCode);


                }


            }


            // Codes 23 and 24 are passed to custom unchanged, together with their code, whatever
            // the shape of the result.
            if (requestCode == 23) {
                MainActivity.mainActivity.custom(data,requestCode);
            }

            if (requestCode == 24) {
                MainActivity.mainActivity.custom(data,requestCode);

            }
            if (requestCode == 25) {
                // a single file was picked where several were expected
                if (data.getClipData() == null && data.getData() != null) {
                    // Only a warning is shown; the picked file is not used.
                    Toasty.warning(getContext(),getString(R.string.Choose)).show();
                }

            }

        }

    }

}
