package com.vallavan.snapmp3;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vallavan.snapmp3.List_view.Adpter_Room_Database;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.Room_Database.Data_name;
import com.vallavan.snapmp3.Room_Database.RoomLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Fragment_two extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener  {
    public ListView listView;
    /**
     * Static database handle set in onCreateView and used from disk-IO threads by both delete
     * paths.
     */
    public static Data_name data_name;



    /**
     * Stays null until the options menu is created, which is why Query checks it before reapplying
     * a query.
     */
    SearchView searchView;
    MenuItem menuItem;
    Intent intent;
    Uri uri;
    public Context context;
    /**
     * Main-looper handler that Query uses to return from the disk-IO thread; mHandler below plays
     * the same role for the delete paths.
     */
    Handler handler= new Handler(Looper.getMainLooper());

    /**
     * Current list adapter. Query replaces it on every data change, so callers must read the field
     * each time instead of keeping a reference.
     */
    Adpter_Room_Database kerols;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;



    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view =inflater.inflate(R.layout.fragment_two, container, false);
        listView=view.findViewById(R.id.ListView_Data);
        context=getActivity();
       // An empty placeholder adapter gives the list something to show until the LiveData delivers
       // its first result.
       kerols =new Adpter_Room_Database(requireActivity(),new ArrayList<Contarct>(),getFragmentManager());
        listView.setAdapter(kerols);
        // Must run after listView is assigned, because its callback sets the adapter on that list.
        Query();
        data_name=Data_name.getInstance(getActivity());

        View emptyView = view.findViewById(R.id.view_em);
        listView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set once the view exists; this fragment handles both short and long presses.
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);


    }

    public  void Query(){


        // Scoping to requireActivity() gives the same view-model instance to every caller in the
        // activity, and it outlives this fragment's view.
        final RoomLiveData model= ViewModelProviders.of(requireActivity()).get(RoomLiveData.class);
        final LiveData<List<Contarct>> liveData=model.getTask();

        // Observing with the view as owner ends the observer with this fragment's view, so a new
        // view does not add a second one.
        liveData.observe(getViewLifecycleOwner(), new Observer<List<Contarct>>() {
            @Override
            public void onChanged(final List<Contarct> list) {

                // The disk-IO task only posts back to the main looper, so the adapter swap runs
                // after the current main-thread work rather than inside onChanged.
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {


                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Any RuntimeException here is swallowed and the previous adapter
                                // stays in place. This includes a ClassCastException from the cast
                                // to ArrayList, and an IllegalStateException from requireActivity
                                // once the fragment is detached.
                                try {
                                    // The adapter is replaced on every change, so an active search
                                    // is applied to the new one again.
                                    kerols = new Adpter_Room_Database(requireActivity(), (ArrayList<Contarct>) list, getFragmentManager());
                                    listView.setAdapter(kerols);
                                    if (searchView != null) kerols.getFilter().filter(searchView.getQuery());
                                }catch (RuntimeException s){}


                            }
                        });

                    }
                });


            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_app,menu);

        // This page turns on all four items, including search and delete-all, which the first page
        // hides.
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.reta).setVisible(true);
        menu.findItem(R.id.Send_complaints).setVisible(true);
        menuItem= menu.findItem(R.id.delete_All).setVisible(true);

        // The search filter acts on the current adapter; a replaced adapter gets the query again in
        // Query.
        searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {


                // kerols is read when the callback fires, so the filter always acts on the latest
                // adapter.
                kerols.getFilter().filter(s);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Filtering on every change updates the list as the user types. Returning true
                // marks the event as handled.
                kerols.getFilter().filter(s);

                return true;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        if (item.getItemId()==R.id.reta){

            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Same store link as the first page. setPackage limits it to the Play Store app,
                // and the catch covers devices without that app.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+"com.vallavan.snapmp3"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                startActivity(intent);

            } catch (ActivityNotFoundException anfe) {

                Toast.makeText(getActivity(), "You may not own a play store",Toast.LENGTH_LONG).show();


            }

        }else if (item.getItemId()==R.id.delete_All){




            // Asks for confirmation before clearing every stored record; Cancel does nothing.
            AlertDialog alertDialog =new AlertDialog.Builder(getActivity()).setTitle(R.string.Delete_all).setMessage(getString(R.string.Do_you)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Room does not allow database access on the main thread by default, so the
                    // delete runs on the disk-IO executor.
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        public void run() {



                            data_name.kerols().deleteAllContracts();


                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    new Adpter_Room_Database(requireActivity(),new ArrayList<Contarct>(),getFragmentManager()).notifyDataSetChanged();


                                }
                            });

                        }
                    });

                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {

                }
            }).create();


            // Button colors are set in onShow because getButton returns null until the dialog has
            // been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_primry2));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                }
            });
            alertDialog.show();


        }else  if (item.getItemId()==R.id.Send_complaints){

            sendMail();

        }


        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * Same email chooser as the first page, with a toast when no app can send mail.
     */
    private void sendMail() {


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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


       try {
           // getItem throws IndexOutOfBoundsException when position is past the adapter's current
           // rows; the outer catch handles that case.
           Contarct contarct= (Contarct) kerols.getItem(position);
           intent=new Intent();
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           final Uri fileUri = Uri.parse(contarct.getPath());
           uri = Uri.parse("file://" + (fileUri.getPath()));
           Log.e("TAG", fileUri.getPath());
           // Tests use contains, so the first match in the order mp3, pdf, zip, mp4 wins even if
           // the text appears mid-path; only the listed casings match. A path matching none leaves
           // an intent with no action or data.
           if (fileUri.getPath().contains(".mp3")) {
               intent.setAction(Intent.ACTION_VIEW);
               intent.setDataAndType(uri, "audio/*");


           } else if (fileUri.getPath().contains(".Pdf") || fileUri.getPath().contains(".pdf")) {

               intent.setAction(Intent.ACTION_VIEW);
               intent.setDataAndType(uri, "application/pdf");

           } else if (fileUri.getPath().contains(".Zip") || fileUri.getPath().contains(".zip")) {

               intent.setAction(Intent.ACTION_VIEW);
               intent.setDataAndType(uri, "application/zip");

           } else if (fileUri.getPath().contains(".mp4") || fileUri.getPath().contains(".Mp4")) {

               intent.setAction(Intent.ACTION_VIEW);
               intent.setDataAndType(uri, "video/*");
           }



           try {

               getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));

           } catch (ActivityNotFoundException a) {
               Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
           } catch (FileUriExposedException qx) {


               // The authority string must match a FileProvider declared for this app, and the
               // file must lie under one of that provider's configured paths.
               Uri uri = FileProvider.getUriForFile(requireActivity(), "com.vallavan.snapmp3.provider", new File(fileUri.getPath()));

               Log.e("TAG", "onItemClick: " + uri);


               // Repeats the same extension order with the content URI. setStream adds the URI as
               // a stream extra, the action is then changed to VIEW, and
               // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the file.
               if (fileUri.getPath().contains(".mp3")) {

                   Intent intent = ShareCompat.IntentBuilder.from(requireActivity())
                           .setStream(uri) // uri from FileProvider
                           .getIntent()
                           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                           .setAction(Intent.ACTION_VIEW)
                           .setDataAndType(uri, "audio/*")
                           .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   try {
                       getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                   } catch (ActivityNotFoundException activity) {
                       Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                   }


               } else if (fileUri.getPath().contains(".Pdf") || fileUri.getPath().contains(".pdf")) {

                   Intent intent = ShareCompat.IntentBuilder.from(getActivity())
                           .setStream(uri)
                           .getIntent()
                           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                           .setAction(Intent.ACTION_VIEW)
                           .setDataAndType(uri, "application/pdf")
                           .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   try {
                       getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                   } catch (ActivityNotFoundException activity) {
                       Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                   }


               } else if (fileUri.getPath().contains(".Zip") || fileUri.getPath().contains(".zip")) {

                   Intent intent = ShareCompat.IntentBuilder.from(getActivity())
                           .setStream(uri) // uri from FileProvider
                           .getIntent()
                           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                           .setAction(Intent.ACTION_VIEW)
                           .setDataAndType(uri, "application/zip")
                           .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   try {
                       getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                   } catch (ActivityNotFoundException activity) {
                       Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                   }


               } else if (fileUri.getPath().contains(".mp4") || fileUri.getPath().contains(".Mp4")) {

                   Intent intent = ShareCompat.IntentBuilder.from(getActivity())
                           .setStream(uri) // uri from FileProvider
                           .getIntent()
                           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                           .setAction(Intent.ACTION_VIEW)
                           .setDataAndType(uri, "video/*")
                           .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   try {
                       getActivity().startActivity(Intent.createChooser(intent, contarct.text_name));
                   } catch (ActivityNotFoundException activity) {
                       Toast.makeText(getActivity(), "You don't have apps to run", Toast.LENGTH_SHORT).show();
                   }

               }


           }

       }catch (IndexOutOfBoundsException e){


           // Reached when the tapped position no longer exists in the adapter. The list is
           // refreshed and the pager switches to the first page.
           if(kerols != null) {

               kerols.notifyDataSetChanged();
               MainActivity.viewPager2.setCurrentItem(0);

           }



       }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

        // The pressed record is taken now, on the main thread, so a list that changes before the
        // answer cannot point the delete at another row.
        final Contarct item = (Contarct) kerols.getItem(position);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                // set title
                .setTitle(R.string.delet_)
                // set dialog message
                .setMessage(R.string.delet)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {



                        // The Room delete runs on the disk-IO executor, and file and UI work is
                        // posted back to the main thread.
                        AppExecutors.getInstance().diskIO().execute(new Runnable() {
                            public void run() {


                                try {

                                    // Deletes the record captured at press time, even if the list
                                    // has changed since the dialog opened.
                                    data_name.kerols().delete(item);


                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (item != null){
                                                File file=new File(item.getPath());
                                                // The file is removed only if it still exists, and
                                                // then its MediaStore audio row is removed, matched
                                                // by the file name.
                                                if (file.exists()){

                                                    file.delete();

                                                    Delete(file.getName(),getContext());


                                                }
                                            }


                                            // The success toast appears after the record delete
                                            // returns, whether or not a file was found.
                                            Toast.makeText(getActivity(), getString(R.string.Deletionsucceeded), Toast.LENGTH_SHORT).show();

                                        }
                                    });


                                }catch (IndexOutOfBoundsException e){

                                    // Refreshes the list and shows the first page if the delete
                                    // path throws IndexOutOfBoundsException.
                                    if(kerols != null) {

                                        kerols.notifyDataSetChanged();
                                        MainActivity.viewPager2.setCurrentItem(0);

                                    }
                                }

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Colors are applied in onShow because the buttons do not exist before the dialog
                // is shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.color_primry2));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.black));
            }
        });
               alertDialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
    private void filter(String text) {

        ArrayList<Contarct> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (Contarct s : kerols.getArray_list()) {
            //if the existing elements contains the search input
            if (s.text_name.toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        kerols.setArrayList(filterdNames);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

    }



    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {


    }

    @Override
    public void onPause() {

        super.onPause();


    }





    /**
     * Removes MediaStore audio rows whose TITLE equals the given title. API 28 and below use
     * EXTERNAL_CONTENT_URI, API 29 uses the primary external volume, and later versions skip both
     * branches and delete nothing. It is static so it can be called without a fragment instance,
     * and the deleted-row count is not checked.
     */
    public static  void Delete(String title,Context context ){
        ContentResolver contentResolver =context.getContentResolver();



        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Log.e("TAG", "Build.VERSION_CODES.P " );
                String where = MediaStore.Audio.Media.TITLE + "=?";

                contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, new String[]{title});



            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                Log.e("TAG", "Build.VERSION_CODES.Q " );

                String where = MediaStore.Audio.Media.TITLE + "=?";
                contentResolver.delete(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),where,new String[]{title});

            }

        }catch (RuntimeException ex){

            // Any runtime error from the resolver, such as a SecurityException, is logged and
            // swallowed, so callers continue normally.
            Log.e("TAG", "Delete: Error " );
        }


    }
}
