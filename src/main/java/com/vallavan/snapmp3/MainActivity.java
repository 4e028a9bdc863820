/*
 * Main screen that takes files the user picks and sends them off for processing. Videos go to the
 * Mp3 service, images to the pdf service, any files are zipped by an in-process background task,
 * and several videos go to Videos for merging. A picker opened from the floating buttons returns
 * through onActivityResult with a request code (22 video to audio, 23 zip, 24 pdf, 25 merge). For
 * most codes, custom then shows a naming dialog whose positive button starts the matching job.
 * Intents from other screens arrive with an action that onCreate dispatches the same way. Public
 * static fields hold the shared job state: a disabled floating button means a job is running,
 * cancel says which job onBackPressed must stop, notifcation records a cancel, and the path lists
 * are emptied when a job ends.
 */
package com.vallavan.snapmp3;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallavan.snapmp3.List_view.Adpter;
import com.vallavan.snapmp3.List_view.AlterCustom;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.Room_Database.Data_name;
import com.vallavan.snapmp3.service.Mp3;
import com.vallavan.snapmp3.service.Mp4;
import com.vallavan.snapmp3.service.pdf;
import com.vallavan.snapmp3.videos.Videos;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
     /**
      * Database handle, set at the end of onCreate; Zip's onPostExecute inserts the finished
      * archive's record through it.
      */
     public static Data_name data_name;
    /**
     * Output file of the current job. Zip sets it, Zip's onPostExecute records or deletes it, and
     * the pdf cancel branch deletes it if it exists.
     */
    public static File file;
    int i = 1;
    EditText editText;
    public static ViewPager2 viewPager2;
    public static FloatingActionButton floatingActionButton;
    /**
     * Resolved file-system paths of the files picked for a zip. Zip fills it, and it is cleared
     * when a job ends or is cancelled.
     */
    public static ArrayList<String> File_orginal = new ArrayList<>();
    public static ArrayList<String> File_Convert = new ArrayList<>();

    /**
     * Items of the in-progress list shown on the first page. onBackPressed cancels a job only when
     * this list has entries.
     */
    public static ArrayList<Contarct> List_view = new ArrayList<>();
    public static ArrayList<Contarct> DataBase = new ArrayList<>();
    /**
     * The running zip task, kept so onBackPressed can cancel it (cancel code 2).
     */
    public static AsyncTask asyncTask;
    /**
     * notifcation is 0 while a job runs normally and 1 once it is cancelled; Zip shows its success
     * toast only at 0. cancel selects the branch onBackPressed runs: 0 none, 1 and 4 stop Mp3, 2
     * zip, 3 pdf, 5 Mp4, 6 stop Mp3 and end the process.
     */
    public static int notifcation, cancel;
     /**
      * Preferences file "We". Its key "one" drives the rating prompt: 0 at first, 1 once write
      * permission is granted, 2 after a qualifying onDestroy, which makes the next onCreate show
      * alter_rate.
      */
     SharedPreferences sharedPreferences;
    public static ProgressBar progressBar;
    /**
     * Folder name under public storage or Downloads where outputs go; it is set in onCreate before
     * any picker can be opened.
     */
    public static String FOLDER_MAIN_;
    /**
     * Page-size choice read by the pdf work, set from the spinner in custom: 1 original, 2 A4, 3
     * A3, 4 auto.
     */
    public static int KEY_PDF_CONTROL;
    public static Adpter adpter;

    /**
     * True unless the last permission result was a denial. While false, back finishes the activity
     * instead of offering to cancel a job.
     */
    boolean cheack=true;
    ArrayList<String> arrayList;
    /**
     * Starts true in onCreate and turns false when the main floating button is tapped; onDestroy
     * advances the rating state only while it is still true.
     */
    boolean rate;


    /**
     * Progress counters shared with other classes; onBackPressed resets both to 0 when it cancels
     * a job.
     */
    public static int number, progssbar;
    /**
     * Limits the "could not resolve path" toast to once per job; it is reset when the job ends or
     * is cancelled.
     */
    public static boolean toast;
     bottomSheetTools bottomSheetTools_;
     MenuItem prevMenuItem;
    BottomNavigationView bottomNavigationView;
    /**
     * The latest instance, stored in onCreate so other classes can reach this activity.
     */
    public static MainActivity mainActivity;
    SearchView searchView;
    AdRequest adRequest;
    /**
     * Second interstitial loaded in onCreate; it stays null until the load succeeds and is reset
     * to null on failure.
     */
    public static InterstitialAd mInterstitialAd2;

    Animation fab_clock, fab_anticlock, fab_open, fab_close;
    View view_menu_fba;
    FloatingActionButton fba_music, fba_pdf, fba_zip, fba_merage;
    AlertDialog diglog;
    public static Spinner spinner;
    /**
     * Set to true when the pdf job is cancelled from onBackPressed.
     */
    public static Boolean cancel_pdf;

    /**
     * File name (with ".pdf") of the last pdf started from the naming dialog.
     */
    public static String title_ = "kerols";
    public static int Count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An interstitial preloaded by the splash screen is shown on entry if one is ready.
        if (Home_splash.mInterstitialAd != null) {
            Home_splash.mInterstitialAd.show(this);
        }
        AdRequest request = new AdRequest.Builder().build();
         // Loading is asynchronous; mInterstitialAd2 is only filled in once the callback reports
         // success.
         InterstitialAd.load(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd2 reference will be null until
                        // an ad is loaded.
                        mInterstitialAd2 = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        mInterstitialAd2 = null;

                    }
                });
         progressBar = findViewById(R.id.progress_main);
         rate = true;
         sharedPreferences = getApplicationContext().getSharedPreferences("We", Context.MODE_PRIVATE);
        // Each shared list is recreated if another class set it to null, so the add and clear
        // calls below always have a list.
        if (File_Convert == null) {
            File_Convert = new ArrayList();
        }
        if (File_orginal == null) {
            File_orginal = new ArrayList<>();
        }

        if (List_view == null) {
            List_view = new ArrayList<>();
        }

        mainActivity = this;
        // Marks the rating state as 1 once write permission is held, but only while it is 0 or 1,
        // so an already reached 2 is not pushed back.
        if (checkWriteExternalPermission() && sharedPreferences.getInt("one", 0) <= 1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("one", 1);
            editor.apply();

        }
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // State 2 is written by onDestroy, so the rating dialog appears on the launch after one
        // that qualified.
        if (sharedPreferences.getInt("one", 0) == 2) {
             new alter_rate(MainActivity.this, editor);
        }


        // Work handed over by other screens arrives as the intent action. A null action throws
        // NullPointerException on equals, which the catch below swallows, so nothing is
        // dispatched; any other unknown action shows the error toast.
        if (getIntent() != null) {
            try {
                // "play" passes the paths and parcelable values to AlterCustom.
                if (getIntent().getAction().equals("play")) {
                    ArrayList values = getIntent().getParcelableArrayListExtra("value");
                    ArrayList<String> strings = getIntent().getStringArrayListExtra("url");
                    new AlterCustom(getApplicationContext(), strings, MainActivity.this, values);
                } else if (  getIntent().getAction().equals("Cut")) {
                    ArrayList<String> strings = getIntent().getStringArrayListExtra("url");
                    ArrayList values = getIntent().getParcelableArrayListExtra("value");

                    String name = System.currentTimeMillis() + "";

                    Intent intent=new Intent(getApplicationContext(), Mp3.class);
                    intent.putExtra("name",name);
                    intent.putExtra("PATH",strings);
                    intent.putParcelableArrayListExtra("value",values);
                    intent.setAction("Cut");
                    startService(intent);

                } else if (getIntent().getAction().equals("pdf")) {
                         // The action is changed to "yes" before the naming dialog. Pdf keeps the
                         // intent's action, so the pdf service receives "yes" rather than "pdf".
                         getIntent().setAction("yes");
                     custom(getIntent(), 24);
                } else if (getIntent().getAction().equals("pdf_gallry")) {
                    Toast.makeText(getApplicationContext(),"SAD",Toast.LENGTH_SHORT).show();
                    custom(getIntent(), 24);
                } else if (getIntent().getAction().equals("mp3_ONE")) {
                     // A single video skips the naming dialog and goes straight to conversion.
                     Convert_mp3(getIntent());
                } else if (getIntent().getAction().equals("mp3_MORE")) {
                    // The request code extra chooses the dialog layout; 22 (audio) and 23 (zip)
                    // are the defaults when the extra is missing.
                    custom(getIntent(), getIntent().getIntExtra("request", 22));
                } else if (getIntent().getAction().equals("zip_activity")) {
                     custom(getIntent(), getIntent().getIntExtra("request", 23));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                }

            } catch (NullPointerException e) {

            }

        }

        FOLDER_MAIN_="Video_to_mp3";
        // start button mune fba
        view_menu_fba = findViewById(R.id.view_fba);
        // Played when the menu overlay is tapped away, rotating the main button back.
        fab_anticlock = AnimationUtils.loadAnimation(this, R.anim.rotae_antclock);

        // The overlay holds the four action buttons; tapping it hides it again.
        view_menu_fba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_menu_fba.setVisibility(View.GONE);
                floatingActionButton.startAnimation(fab_anticlock);
            }
        });

        fba_music = view_menu_fba.findViewById(R.id.fba_music);
        fba_pdf = view_menu_fba.findViewById(R.id.fba_pdf);
        fba_zip = view_menu_fba.findViewById(R.id.fba_zip);
        fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fba_merage = view_menu_fba.findViewById(R.id.fba_merage);
        fab_clock = AnimationUtils.loadAnimation(this, R.anim.roate_clock);

         fab_close = AnimationUtils.loadAnimation(this, R.anim.fab_close);

        // Each of the four buttons below opens a multi-select picker with its own request code and
        // creates its output folder under the public directory named by FOLDER_MAIN_.
        fba_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 22);


                  Toasty.info(getApplicationContext(),getString(R.string.info)).show();

                //create folder
                File folder = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_), "Audio");

                if (!folder.exists()) {
                    folder.mkdirs();
                }

            }
        });


        fba_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("image/*");
                startActivityForResult(intent, 24);
                Toasty.info(getApplicationContext(),getString(R.string.info)).show();

                //create folder
                File folder = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_), "pdf");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

            }
        });

        // Lets the activity show above the lock screen and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        fba_zip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("*/*");
                startActivityForResult(intent, 23);
                Toasty.info(getApplicationContext(),getString(R.string.info)).show();
                //create folder
                File folder = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_), "zip");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        });

        fba_merage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 25);
                  Toasty.info(getApplicationContext(),getString(R.string.info)).show();
                //create folder
                File folder = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_), "Video");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

            }
        });
        // While the Mp4 service runs, the existing static adapter is kept rather than replaced
        // with a copy of List_view.
        if (!isServiceRunning(getApplicationContext())) {
            adpter = new Adpter(this, new ArrayList<>(List_view));
        }
        floatingActionButton = findViewById(R.id.fba);
        viewPager2 = findViewById(R.id.viewpager);
        Fragment_manger fragment_manger = new Fragment_manger(this);
        viewPager2.setAdapter(fragment_manger);
        floatingActionButton.setOnClickListener(this);
        // Menu items map to pager pages 0 and 1, and the tools item opens a separate screen
        // instead of a page.
        bottomNavigationView = findViewById(R.id.bottom_nav);
        bottomNavigationView.setBackground(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.Loading:

                        viewPager2.setCurrentItem(0);

                        break;
                    case R.id.history:
                         viewPager2.setCurrentItem(1);

                        break;
                    case R.id.tools:
                        startActivity(new Intent(getApplicationContext(), Tools.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    // Only the three menu entries are expected; any other id throws.
                    default:
                        throw new IllegalStateException("Unexpected value: " + menuItem.getItemId());
                }
                return true;
            }

        });

        // Asks for storage permissions if missing; the answer arrives in
        // onRequestPermissionsResult.
        haveStoragePermission();


        // A running Mp4 service means a job is active, so the busy state is restored: button
        // disabled and progress visible.
        if (isServiceRunning(MainActivity.this)) {
            floatingActionButton.setEnabled(false);
             progressBar.setVisibility(View.VISIBLE);
        }


        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);

                }

                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);


            }
        });


        data_name=Data_name.getInstance(this);

        // Keeps one page on each side alive, so with two pages both stay created while swiping.
        viewPager2.setOffscreenPageLimit(1);


    }

    // Zips the picked files in the background and records the result
    public void Zip(Intent intent, String Title) {
         // The task is also kept in the static asyncTask so cancel code 2 in onBackPressed can
         // stop it.
         asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A single pick comes back in getData and several picks in ClipData. Each is
                // turned into a file-system path before zipping, because the zipper takes paths
                // rather than content URIs.
                if (intent.getData() != null) {

                    try {
                        // getRealPath is called twice per item, once to test for null and once to
                        // use the result.
                        if (get_realy_path.getRealPath(getApplicationContext(), intent.getData()) != null) {

                            Uri uri_one = Uri.parse(get_realy_path.getRealPath(getApplicationContext(), intent.getData()));

                            File_orginal.add(uri_one.getPath());

                        } else {
                            // An unresolvable file is skipped. The toast flag shows the message
                            // only once, even when many items fail.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!toast) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                                        toast = true;
                                    }
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(getApplicationContext(),getString(R.string.error)).show();
                            }
                        });
                    }
                } else {
                    if (intent.getClipData() != null) {
                        int count = intent.getClipData().getItemCount();

                        for (int i = 0; i < count; i++) {
                            Uri clipUri = intent.getClipData().getItemAt(i).getUri();
                            try {
                                if ((get_realy_path.getRealPath(getApplicationContext(), clipUri) != null)) {


                                    Uri uri_two = Uri.parse(get_realy_path.getRealPath(getApplicationContext(), clipUri));
                                    File_orginal.add(uri_two.getPath());

                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!toast) {
                                                Toast.makeText(getApplicationContext(), getString(R.string.toast_groub), Toast.LENGTH_LONG).show();
                                                toast = true;
                                            }
                                        }
                                    });
                                }

                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.error(getApplicationContext(),getString(R.string.error)).show();
                                    }
                                });
                            }
                        }

                    }
                }

                // Runs onProgressUpdate on the UI thread before zipping starts. That shows the
                // progress bar, disables the button, and resets notifcation to 0, so a cancel
                // after this point is noticed.
                publishProgress();
                try {
                     // Marks the running job as a zip, so onBackPressed takes branch 2 and closes
                     // the zip streams.
                     cancel = 2;
                    // From Android Q the archive goes under Downloads, otherwise under the public
                    // directory. For example, Title "photos.zip" gives <external
                    // storage>/Download/Video_to_mp3/zip/photos.zip on Q and above.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){

                        file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS+"/"+FOLDER_MAIN_+"/zip", Title);
                    }else  file = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_) + "/zip", Title);

                    // When no path resolved, no archive is written. file is still set but has
                    // length 0, so onPostExecute warns and deletes it.
                    if (File_orginal.size() > 0) {
                        new Zip().zip(MainActivity.this, File_orginal, file);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed archive is removed, so it is neither recorded nor reported as
                    // finished.
                    file.delete();
                }


                return null;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {
                super.onProgressUpdate(progress);
                progressBar.setVisibility(View.VISIBLE);
                floatingActionButton.setEnabled(false);
                notifcation = 0;
                // The in-progress list gets a new adapter over List_view, so the current items
                // show while the task runs.
                adpter = new Adpter(getApplicationContext(), List_view);
                Fragment_one.listView_load.setAdapter(adpter);
                adpter.notifyDataSetChanged();

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The record's date is taken on the UI thread when the task finishes.
                Date date = new Date();
                // The database insert runs on the disk executor, off the UI thread. An empty
                // archive is not recorded; it is deleted on the UI thread after a warning.
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(file!=null) {
                            if (file.length() != 0)
                                data_name.kerols().insert(
                                        new Contarct(file.getName(),
                                                Converter.koko(file.length()) + ""

                                                , file.getPath(), date));
                            else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.warning(getApplicationContext(),getString(R.string.sorry)).show();
                                        if (file != null && file.exists()) {
                                            file.delete();
                                        }
                                    }
                                });

                            }
                        }
                    }
                });




                // Re-enabling the button ends the busy state, so back no longer offers the cancel
                // dialog.
                floatingActionButton.setEnabled(true);


                // The shared lists are emptied so the next job starts with no leftover paths or
                // items.
                if( List_view.size() !=0) List_view.clear();
                if(File_orginal.size() !=0) File_orginal.clear();
                if(File_Convert.size() !=0) File_Convert.clear();
                if(DataBase.size() !=0) DataBase.clear();

                if (Home_splash.mInterstitialAd != null) {
                    Home_splash.mInterstitialAd.show(MainActivity.this);
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }


                adpter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                Fragment_one.listView_load.setAdapter(adpter);
                // Only an archive that was written counts as finished.
                if (notifcation == 0 && file.length() != 0) {
                    Toasty.success(getApplicationContext(), getString(R.string.finish), Toast.LENGTH_SHORT).show();

                }

                // The cache is cleared, and toast is reset so the next job can show its one-time
                // path error again.
                Delete_cash.deleteCache(getApplicationContext());
                toast = false;
            }

        }.execute();

    }


    /**
     * Sends a named audio extraction to the Mp3 service: the chosen title goes in "title" and the
     * action becomes "mp3_".
     */
    public void GetMp3one(Intent intent, String set) {
        intent.putExtra("title", set);
        intent.setAction("mp3_");

        intent.setClass(getApplicationContext(), Mp3.class);


        startService(intent);
    }

    /**
     * Unlike the other starters, this sets no action, so the pdf service receives whatever action
     * the intent already carries (for example "yes" from the onCreate path).
     */
    public void Pdf(Intent intent, String set) {
        intent.setClass(getApplicationContext(), pdf.class);
        intent.putExtra("title", set);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        // Tapping the main button stops onDestroy from advancing the rating state for this
        // session.
        rate = false;
        // From Android Q the output folders are created under Downloads, matching the paths Zip
        // writes to there. Older versions use the public directory named by FOLDER_MAIN_.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS+"/"+FOLDER_MAIN_, "Audio");
            File directory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS+"/"+FOLDER_MAIN_);

            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }




            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Toasty.info(getApplication(),getString(R.string.info) ).show();
            startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 22);
            Toasty.info(getApplicationContext(), getString(R.string.info)).show();
            //create folder
            File folder = new File(Environment.getExternalStoragePublicDirectory(FOLDER_MAIN_), "Audio");

            if (!folder.exists()) {
                folder.mkdirs();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Cancelled pickers are ignored. Any successful pick switches to the in-progress page
        // first.
        if (resultCode == RESULT_OK) {
            viewPager2.setCurrentItem(0);
            // One video converts at once with no dialog. Several go through the naming dialog,
            // where the switch decides whether a title is asked for.
            if (requestCode == 22) {

                if (data.getData() != null) {
                     Convert_mp3(data);
                } else {
                    if (data.getClipData() != null) {
                    custom(data,requestCode);
                    }
                }
            }

            if (requestCode == 23) {
                custom(data,requestCode);
            }

            if (requestCode == 24) {
               custom(data,requestCode);
            }

            // Merging needs at least two videos: several go to Videos for their ranges and the
            // naming dialog, as from the Tools screen; a single pick only shows a warning.
            if (requestCode == 25) {
                if (data.getClipData() == null && data.getData() != null)
                    Toasty.warning(getApplicationContext(), getString(R.string.Choose)).show();
                else if (data.getClipData() != null) {
                    data.setClass(getApplicationContext(), Videos.class);
                    startActivity(data);
                }
            }
        }

    }

    /**
     * Returns true when write permission is already held or the platform is below API 23.
     * Otherwise it requests write, read and media-location permissions under request code 1 and
     * returns false; the result arrives later in onRequestPermissionsResult.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.e("Permission error", "You have permission");
                return true;
            } else {

                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_MEDIA_LOCATION}, 1);

                return false;
            }
        } else { //runtime permissions are not needed below api level 23
            return true;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result (write storage) decides; a denial asks again while the system
        // would still show its dialog, so a lasting denial ends the asking. cheack ends up true
        // only on a grant, and while it is false the back button finishes the activity without the
        // cancel dialog.
        if (requestCode == 1) {
            if (Fragment_one.imageButton != null) {
                // The first fragment's button is usable only when write permission was granted.
                Fragment_one.imageButton.setEnabled(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
            if ((grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                haveStoragePermission();

            }
            Log.e("TAG", "onRequestPermissionsResult: fales");
            cheack=false;

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                cheack=true;
                if (sharedPreferences.getInt("one", 0) <= 1) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("one", 1);
                    editor.apply();
                }

            }


        }


    }


    // استخراج الصوت من الملف mp4 و حفظه في صيغة mp3
    public void Convert_mp3(Intent intent) {
        // Sends the picked video or videos to the Mp3 service with action "mp3" and no title.
        intent.setClass(getApplicationContext(), Mp3.class);
       intent.setAction("mp3");
           startService(intent);

    }

    /**
     * Reads the first column of the first row for the given URI and takes the text after the last
     * ':' as a video id. For example, "video:42" gives "42". It then looks that id up in the
     * external video store and returns its DATA path, or null when no row matches.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor returnCursor =
                getContentResolver().query(contentUri, null, null, null, null);
        returnCursor.moveToFirst();
        String idStr = returnCursor.getString(0);
        String id_un = idStr.substring(idStr.lastIndexOf(":") + 1);
        returnCursor.close();
        Cursor cursor = getContentResolver().
                query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Video.Media._ID + " = ? ", new String[]{id_un}, null);

        if (cursor == null || !cursor.moveToFirst()) {
            Log.e("TAG", "error");
            if (cursor != null) cursor.close();
            return null;
        } else {
            String s = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            cursor.close();

            return s;
        }
    }

    /**
     * Sizes a ListView to show every row at once. Each row is measured with unspecified height and
     * the heights are summed, then one divider per row is added. For example, three 100px rows
     * with a 2px divider give 300 + 3*2 = 306px. The same row view is passed back as the convert
     * view, so rows are measured one at a time.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }



    /**
     * Builds the naming dialog for a request code and, on confirm, starts the matching job: 22
     * audio, 23 zip, 24 pdf, 25 merge. editText is a field, so the switch and button listeners use
     * this dialog's text box.
     */
    public void custom(final Intent data, int requstCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        final View view = getLayoutInflater().inflate(R.layout.diaglog, null);

          editText  = view.findViewById(R.id.edit_text);
          TextView textView = view.findViewById(R.id.one_one);
          Switch mswitch = view.findViewById(R.id.switch_play);
          View Layout_one=view.findViewById(R.id.Layout_one);
          View Layout_two=view.findViewById(R.id.Layout_two);

        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.auto));
        categories.add(getString(R.string.original_));

        categories.add("A4");
        categories.add("A3");


        TextView textView_page=view.findViewById(R.id.Text_Page_Size);

          spinner = view.findViewById(R.id.spinnir_menu);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_list, categories);
        dataAdapter.setDropDownViewResource(R.layout.layout_list);
        spinner.setAdapter(dataAdapter);
        // The match is on the displayed text, in English or Arabic. If a resource string matches
        // none of these literals, KEY_PDF_CONTROL keeps its previous value.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();

                 switch(selectedItem) {
                     case "Auto":
                         KEY_PDF_CONTROL = 4;
                             break;
                     case "original":
                         KEY_PDF_CONTROL = 1;
                         break;
                     case "A4":
                         KEY_PDF_CONTROL = 2;
                         break;
                     case "A3":
                         KEY_PDF_CONTROL = 3;
                         break;
                     case "تلقائي":
                         KEY_PDF_CONTROL = 4;
                         break;
                     case "اصلي":
                         KEY_PDF_CONTROL = 1;
                         break;


                 }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });



        // The buttons here are given empty handlers. The real positive handler is set after show()
        // below, so a rejected name leaves the dialog open rather than closing it.
        builder.setView(view)
                .setCancelable(false)
                .setOnCancelListener(null)
                .setInverseBackgroundForced(false)
                .setTitle(getString(R.string.creat))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {


                    }
                });

        diglog = builder.create();
        diglog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = diglog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setTextColor(getResources().getColor(R.color.color_primry2));
                Button nigative = diglog.getButton(DialogInterface.BUTTON_NEGATIVE);
                nigative.setTextColor(getResources().getColor(R.color.color_primry2));
            }
        });
        // The dialog must be shown before getButton returns the buttons that are styled and wired
        // below.
        diglog.show();

        // Turning the switch on slides the name field in from the bottom; turning it off hides it.
        mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    Slide slide = new Slide();
                    slide.setSlideEdge(Gravity.BOTTOM);
                    TransitionManager.beginDelayedTransition((ViewGroup) view, slide);

                    editText.setVisibility(View.VISIBLE);
                } else
                    editText.setVisibility(View.GONE);

            }
        });
        if (diglog != null) {
            // Each branch checks the name length minus one against 0, so names of 0 or 1
            // characters are rejected with a toast and only 2 or more are accepted.
            diglog .getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if (requstCode == 23) {
                        if ((editText.getText().length() - 1) <= 0) {
                            Toast.makeText(MainActivity.this, getString(R.string.edittext_lenght), Toast.LENGTH_LONG).show();
                        } else {
                            // ".zip" is appended to the typed name, which becomes the archive file
                            // name.
                            Zip(data, editText.getText() + ".zip");
                            adpter.notifyDataSetChanged();
                            floatingActionButton.setEnabled(false);
                            diglog.dismiss();
                        }

                    }
                    if (requstCode == 24) {
                        if ((editText.getText().length() - 1) <= 0) {
                            Toast.makeText(MainActivity.this, getString(R.string.edittext_lenght), Toast.LENGTH_LONG).show();
                        } else {
                            // The name is also stored in the static title_ before the pdf service
                            // is started.
                            title_ = editText.getText().toString() + ".pdf";
                            Pdf(data, editText.getText() + ".pdf");
                            adpter.notifyDataSetChanged();
                            floatingActionButton.setEnabled(false);
                            diglog.dismiss();
                        }

                    }


                           if (requstCode == 22) {
                                // With the switch on, a name is required and the named path is
                                // used; with it off, conversion starts with no title.
                                if (mswitch.isChecked()) {
                                    if ((editText.getText().length() - 1) <= 0) {
                                        Toast.makeText(MainActivity.this, getString(R.string.edittext_lenght), Toast.LENGTH_LONG).show();
                                    } else {
                                        GetMp3one(data, String.valueOf(editText.getText()));
                                        floatingActionButton.setEnabled(false);
                                        diglog.dismiss();
                                    }


                                } else {
                                    floatingActionButton.setEnabled(false);
                                    Convert_mp3(data);
                                    diglog.dismiss();
                                }

                            }
                            if (requstCode == 25) {
                                if ((editText.getText().length() - 1) <= 0) {
                                    Toast.makeText(MainActivity.this, getString(R.string.edittext_lenght), Toast.LENGTH_LONG).show();
                                } else {
                                    // Merging goes to the Mp3 service with action "mp4_" and the
                                    // typed title.
                                    merage(data, editText.getText().toString());
                                    adpter.notifyDataSetChanged();
                                    floatingActionButton.setEnabled(false);
                                    diglog.dismiss();
                                }

                            }




                }
            });
            // Zip and merge only need the name field, so the switch and both option layouts are
            // hidden. Audio shows Layout_one, and pdf shows Layout_two with the page-size spinner.
            if (requstCode == 23||requstCode==25) {
                mswitch.setVisibility(View.GONE);
                Layout_two.setVisibility(View.GONE);
                Layout_one.setVisibility(View.GONE);
            }
            if (requstCode == 22) {
                Layout_two.setVisibility(View.GONE);
                Layout_one.setVisibility(View.VISIBLE);
            }
            if (requstCode == 24) {

                Layout_two.setVisibility(View.VISIBLE);
                Layout_one.setVisibility(View.GONE);
            }

            diglog.setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void onBackPressed() {

        // A disabled button means a job is running. In that case back asks before cancelling,
        // unless the last permission answer was a denial.
        if(!floatingActionButton.isEnabled()&&cheack){

          final AlertDialog diglog= new AlertDialog.Builder(this)
                       .setMessage(getString(R.string.cancel_task))
                       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                             // With no in-progress items nothing is cancelled and the reset below
                             // is skipped; only the cache is cleared.
                             if( List_view.size() == 0) {
                                 Log.e("TAG", "onClick: correct finish without error ");
                             }  else  {   switch (cancel) {
                               case 0:

                                   break;
                               // Audio extraction: the service is stopped, the extractor's buffer
                               // size is zeroed, and the extractor and muxer are released. A muxer
                               // that cannot be released throws IllegalStateException, which is
                               // only logged.
                               case 1:
                                   notifcation = 1;
                                   stopService(new Intent(getApplicationContext(), Mp3.class));
                                   Log.e("TAG", "onClick: no");
                  AudioExtractor.bufferInfo.size=0;

                                  if(AudioExtractor.extractor!= null&&AudioExtractor.mediaMuxer!=null) {
                      AudioExtractor.extractor.release();
                      try {
                          AudioExtractor.mediaMuxer.release();
                      }catch (IllegalStateException e){
                          Log.e("TAG", "onClick: ");
                      }
                  }

                                   Toasty.error(getApplicationContext(),getString(R.string.gogo)).show();
                                   break;    // zip
                               case 2:

                                   // Zip: cancel(true) stops the task, so AsyncTask runs
                                   // onCancelled instead of onPostExecute. That is why the reset
                                   // after this switch does the cleanup. The zip streams are
                                   // closed as well.
                                   try {
                                       Toasty.warning(getApplicationContext(),getString(R.string.sorry)).show();
                                       notifcation = 1;
                                       asyncTask.cancel(true);
                                       if (Zip.origin != null) {
                                           Zip.origin.close();
                                       }

                                       if (Zip.out != null) {
                                           asyncTask.cancel(true);
                                           Zip.out.close();

                                           Zip.out.finish();
                                       }
                                   } catch (IOException e) {
                                       e.printStackTrace();
                                   }
                                   break;

                               case 3: //cansel pdf
                                   try {
                                       stopService(new Intent(getApplicationContext(), pdf.class));
                                       // cancel_pdf tells the pdf work it was cancelled; the
                                       // partial output file is then deleted.
                                       cancel_pdf=true;
                                       Pdf.bitmap = null;

                                       // The pdf output stream is closed only when both the
                                       // document and the stream exist.
                                       if (Pdf.document != null && Pdf.fos != null)
                                           Pdf.fos.close();
                                      notifcation = 1;
                                       if (file != null && file.exists()) {
                                           file.delete();
                                       }

                                       Toasty.warning(getApplicationContext(),getString(R.string.sorry)).show();
                                   } catch (IOException | RuntimeException e) {

                                   }
                                   break;
                                 case 4:
                                   notifcation = 1;
                                    stopService(new Intent(getApplicationContext(), Mp3.class));
                                   break;
                               // The Mp4 service is started with the "Cancel" action instead of
                               // being stopped.
                               case 5:
                                   notifcation = 1;
                                   Intent intent=new Intent(getApplicationContext(), Mp4.class);
                                   intent.setAction("Cancel");
                                   startService(intent);

                                   break;

                                 case 6:
                                     notifcation = 1;
                                     stopService(new Intent(getApplicationContext(), Mp3.class));

                                     // System.exit ends the process, so the reset below never runs
                                     // on this branch.
                                     System.exit(1);
                                     break;

                           }
                               // The shared job state goes back to idle: codes and counters to 0,
                               // lists emptied, an empty adapter on the in-progress list, and the
                               // button re-enabled.
                               cancel=0;
                               progssbar=0;
                               number=0;
                               toast=false;
                               if(progressBar !=null)
                               progressBar.setVisibility(View.GONE);


                               if (List_view.size() != 0) List_view.clear();
                               if (File_orginal.size() != 0) File_orginal.clear();
                               if (File_Convert.size() != 0) File_Convert.clear();
                               if (DataBase.size() != 0) DataBase.clear();


                               adpter.notifyDataSetChanged();
                               adpter = new Adpter(getApplicationContext(), new ArrayList<>());
                               Fragment_one.listView_load.setAdapter(adpter);
                               floatingActionButton.setEnabled(true);
                               toast=false;


                           }

           Delete_cash.deleteCache(getApplicationContext());

}
                       })
                       .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                           }
                       })
                       .create();

               diglog.setOnShowListener(new DialogInterface.OnShowListener() {
                   @Override
                   public void onShow(DialogInterface dialog) {
                       Button positive = diglog.getButton(DialogInterface.BUTTON_POSITIVE);
                       positive.setTextColor(getResources().getColor(R.color.color_primry2));
                       Button nigative = diglog.getButton(DialogInterface.BUTTON_NEGATIVE);
                       nigative.setTextColor(getResources().getColor(R.color.black));
                   }
               });
               diglog.show();

           }else {
              // With no job running, or after a permission denial, back simply finishes the
              // activity and clears the cache.
              finish();
              Delete_cash.deleteCache(getApplicationContext());
          }

    }

    @Override
    protected void onDestroy() {
        // The first destroy with state 1, in a session where the main button was never tapped,
        // moves the rating state to 2 and leaves the Mp3 service running. Any other destroy stops
        // that service and clears the cache.
        if (rate && sharedPreferences.getInt("one", 0) == 1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("one", 2);
            editor.apply();
            super.onDestroy();
        } else {
            super.onDestroy();

            stopService(new Intent(getApplicationContext(), Mp3.class));
            Delete_cash.deleteCache(MainActivity.this);

        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Returns true when any running service reports a class name equal to the given string.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.vallavan.snapmp3".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a chooser for an email with fixed subject and text. If no app can handle it, a toast
     * is shown.
     */
    private void sendMail() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                "support@mail.example"});
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "message");
        emailIntent.setType("message/rfc822");
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getApplicationContext(), "You may not own Email", Toast.LENGTH_LONG).show();
        }
    }


    private void merage(Intent data, String title) {
        data.putExtra("title", title);
        data.setAction("mp4_");
        data.setClass(getApplicationContext(), Mp3.class);
        startService(data);
    }


    /**
     * Detects a running job by looking for the Mp4 service's class among running services;
     * onCreate uses it to keep the adapter and restore the busy state.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningService) {
            if ("com.vallavan.snapmp3.service.Mp4".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }
    /**
     * True when this app, or the calling process, holds write external storage permission.
     */
    private boolean checkWriteExternalPermission()
    {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
