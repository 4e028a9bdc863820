/*
 * Merges several video files, each optionally trimmed, into one MP4 with EpEditor, running as a
 * started service. onStartCommand with action "mp4_" adds a row to the shared list, picks the
 * output file and calls cut_video, while action "Cancel" stops the service. The merge listener
 * records the outcome in Sucess and stops the service, so onDestroy does the reporting and
 * cleanup: it posts the final notification, clears MainActivity's shared lists and counters, saves
 * a non-empty output to the database on the disk executor, and shows an interstitial ad. Most
 * state is shared through static fields of MainActivity and Fragment_one, and UI work is posted to
 * the main thread.
 */
package com.vallavan.snapmp3.service;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.vallavan.snapmp3.Bulider_notif2;
import com.vallavan.snapmp3.Converter;
import com.vallavan.snapmp3.Fragment_one;
import com.vallavan.snapmp3.Home_splash;
import com.vallavan.snapmp3.List_view.Adpter;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.List_view.model_;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public  class Mp4 extends Service {
    /**
     * Set from the "name" extra of each "mp4_" start, so it holds the base name of the most recent
     * job; being static, it outlives this service instance.
     */
    public static  String name_file;
    int pro;
    private int endVideo;
    private int startVideo;
    /**
     * Bound to the main looper, so runnables posted from the merge callbacks or the disk executor
     * can touch views and show toasts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the "Cancel" action; when true, onDestroy reports failure, deletes the partial output
     * and ends the process instead of doing the normal cleanup.
     */
    boolean Cancel = false;
    /**
     * Written by the merge listener just before it stops the service; onDestroy reads it to choose
     * between the finished and failed notification and toast.
     */
    boolean Sucess = false;
    /**
     * True from an "mp4_" start until onDestroy has queued the database insert, so each job's
     * output is recorded at most once.
     */
    boolean  AddDatabase;
    /**
     * Fallback progress value, raised by one on each update that reports a negative progress.
     */
    int step;


    /**
     * Created fresh on every start command and used by onDestroy for the final notification;
     * cut_video drives the progress notification through its own instance.
     */
    Bulider_notif2 bulider_notif2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Cleared so that onDestroy can show the finish toast; other code can set it to hold that
        // toast back.
        MainActivity.notifcation =0;
        bulider_notif2 = new Bulider_notif2(Mp4.this,getApplicationContext(),0,0);
        // The action selects the work: "mp4_" starts a merge, "Cancel" stops the running one, and
        // any other action only resets notifcation and the notifier.
        if (intent.getAction().equals("mp4_")){
            AddDatabase = true;
            Cancel= false;
            MainActivity.cancel = 5;
            // A data URI is not accepted here; the user gets only a warning and no merge starts,
            // because the sources come from the "PATH" list.
            if (intent.getData() != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.warning(getApplicationContext(), getString(R.string.Choose)).show();
                    }
                });
            }else {
                String name = intent.getStringExtra("name");
                name_file =  name;

                // Views belong to the main thread, so the button is disabled, the spinner shown
                // and the new row added there, while the file setup below continues at once on the
                // calling thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        MainActivity.floatingActionButton.setEnabled(false);
                        MainActivity.progressBar.setVisibility(View.VISIBLE);
                        MainActivity.List_view.add(new Contarct(name + ".mp4", "-", 100));
                        MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                        Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                    }
                });



                // From Android 10 on, the file goes to Download/<FOLDER_MAIN_>/Video; before that
                // it goes to the public folder's Video subfolder. For example, the name "trip"
                // ends as .../Video/trip.mp4.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MainActivity.file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_ + "/" + "Video", name + ".mp4");

                } else {
                    MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/" + "Video", name + ".mp4");
                }

               // Trim points and source paths are paired by index: cut_video walks the "value"
               // list and reads path.get(i) for each entry, so "PATH" needs at least as many
               // items.
               ArrayList<model_> model_arrayList = intent.getParcelableArrayListExtra("value");
               ArrayList<String> path = intent.getStringArrayListExtra("PATH");

               cut_video(path, model_arrayList, getApplicationContext(), MainActivity.file, MainActivity.List_view, Fragment_one.listView_load, Mp4.this, intent);
            }
        }else if (intent.getAction().equals("Cancel")){
            stopForeground(true);
            stopSelf();
            Cancel = true;

        }
        // The service is not restarted with a null intent if the process dies during a merge.
        return Service.START_NOT_STICKY;    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancel reports failure, removes the partial output and ends the whole app process,
        // skipping the list, counter and database cleanup in the other branch.
        if (Cancel){
            bulider_notif2.Fail();
            bulider_notif2.notitfcation(getApplicationContext(),false,false,MainActivity.file.getName());
            if (MainActivity.file.exists()){
                MainActivity.file.delete();
            }
            Process.killProcess(Process.myPid());
        }else {

            // On success the start button is re-enabled here; on failure it is re-enabled near the
            // end of this method.
            if (Sucess){
                bulider_notif2.notitfcation(getApplicationContext(),false,false,MainActivity.file.getName());
                MainActivity.floatingActionButton.setEnabled(true);

            }else {
                bulider_notif2.Fail();
                bulider_notif2.notitfcation(getApplicationContext(),false,false,MainActivity.file.getName());

            }
            MainActivity.List_view.clear();
            Fragment_one.listView_load.setAdapter(MainActivity.adpter);


            if (MainActivity.File_orginal.size() != 0){
                MainActivity.File_orginal.clear();
            }
            if (MainActivity.File_Convert.size() != 0){
                MainActivity.File_Convert.clear();
            }
            // The finish toast needs both a successful merge and notifcation still at 0; every
            // other case shows the error toast.
            if (MainActivity.notifcation == 0 && Sucess){
                Toasty.success(getApplicationContext(), getString(R.string.finish), Toast.LENGTH_SHORT).show();
            }else {
                Toasty.info(getApplicationContext(),getString(R.string.error),Toast.LENGTH_SHORT).show();

            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.progressBar.setVisibility(View.GONE);
                    if (Fragment_one.listView_load != null){
                        if (MainActivity.adpter != null){
                            MainActivity.adpter.notifyDataSetChanged();
                            Fragment_one.listView_load.setAdapter(MainActivity.adpter);
                        }
                    }
                }
            });
            // The shared counters go back to zero so the next job starts its totals afresh.
            MainActivity.Count = 0;
            MainActivity.number = 0;
            MainActivity.progssbar = 0;
            if (AddDatabase){
                // The file size check and the Room insert run on the disk executor, while toasts
                // and adapter updates are posted back to the main thread.
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-empty output is recorded, with its name, its size as
                        // formatted by Converter.koko, its path and the current time. A missing or
                        // zero-length file gets a warning and is deleted if it exists.
                        if (MainActivity.file != null && MainActivity.file.length() > 0){
                            MainActivity.data_name.kerols().insert(new Contarct(MainActivity.file.getName(), "" + Converter.koko(MainActivity.file.length()), MainActivity.file.getPath(), new Date()));
                        }else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(getApplicationContext(),getString(R.string.sorry)).show();

                                    if (MainActivity.file != null && MainActivity.file.exists()){
                                        MainActivity.file.delete();
                                    }
                                }
                            });
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.adpter != null){
                                    MainActivity.adpter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
                // Cleared right after queuing, before the insert itself runs, so a second destroy
                // of this instance queues nothing.
                AddDatabase = false;

            }

            if (MainActivity.DataBase.size() > 0){
                MainActivity.DataBase.clear();

            }
            MainActivity.toast =false;
            pro = 0;
            // The ad is shown only if both the preloaded interstitial and the activity reference
            // exist; otherwise the miss is just logged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Home_splash.mInterstitialAd != null && MainActivity.mainActivity != null) {
                        Home_splash.mInterstitialAd.show(MainActivity.mainActivity);
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            });
            if (MainActivity.floatingActionButton != null){
                MainActivity.floatingActionButton.setEnabled(true);
            }
        }
    }







    /**
     * Builds one EpVideo per trim entry, each trimmed to whole seconds, then merges them into
     * outputPath at the size and frame rate taken from data. Only two or more sources are merged;
     * with one or none, the service stops at once, keeping its notification, and no output is
     * written. The merge listener stops the service itself, so results reach the caller through
     * Sucess and onDestroy.
     */
    public void cut_video(ArrayList<String> path, ArrayList<model_> model_arrayList, Context context, final File outputPath, final ArrayList<Contarct> videoModelList, final ListView listView, final Mp4 service, Intent data) {

        ArrayList<EpVideo> videoList = new ArrayList<>();
        for (int i = 0; i < model_arrayList.size(); i++) {
            videoList.add( new EpVideo(path.get(i)));
            float end = model_arrayList.get(i).getEnd() / 1000;
            float start = model_arrayList.get(i).getStart() / 1000;
            // Example: start 1000 ms and end 4500 ms give start = 1 and a length of 3 s, so clip(1,
            // 3). A length under 1 s becomes 0, and that source is kept whole rather than clipped.
            int length = (int) (end - start);
            if (length > 0) {
                videoList.get(i).clip(start, length);
            }
        }


        // A second notifier, built with 100 and 0, carries the progress notification for this
        // merge, apart from the field instance used in onDestroy.
        Bulider_notif2 bulider_notif2 = new Bulider_notif2(service,context,100,0);
        bulider_notif2.notitfcation(context,true,true,outputPath.getName());

        // If the extras are missing, the output falls back to 480 by 360 at 30 fps.
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputPath.getPath());
        outputOption.setWidth(data.getIntExtra("Width",480));
        outputOption.setHeight(data.getIntExtra("Height",360));
        outputOption.frameRate = data.getIntExtra("Fps",30);

        if (videoList.size()  > 1 ) {
            // Either outcome stops the service, and the flag set just before tells onDestroy which
            // one happened.
            EpEditor.merge(videoList , outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Sucess = true;
                    service.stopForeground(true);
                    service.stopSelf();
                }

                @Override
                public void onFailure() {
                    Sucess = false;
                    service.stopForeground(true);
                    service.stopSelf();
                }

                @Override
                public void onProgress(float progress) {
                      if(MainActivity.progressBar != null) {
                          AppExecutors.getInstance().mainThread().execute(new Runnable() {
                              @Override
                              public void run() {

                                  // For example, progress 0.375 gives percent 37. A progress of
                                  // exactly 0 updates nothing, and a fraction large enough to give
                                  // a percent over 100 is ignored as well.
                                  int percent =(int) (progress * 100);
                                  if (percent <= 100 && progress > 0){

                                          bulider_notif2.NotifactionLoading(percent, false, null, getApplicationContext());
                                    if (videoModelList != null){

                                            // Only the first row of the list receives the
                                            // percentage.
                                            videoModelList.get(0).setSetProgess(percent);
                                        }
                                      if (MainActivity.adpter != null) {
                                          MainActivity.adpter.notifyDataSetChanged();
                                      }


                                  }else if (progress <0){

                                      // no real progress reported: advance the shown value one step per update
                                      step = step +1;
                                      // With no real fraction, the bar just climbs by one per
                                      // callback; in a fresh instance, five negative updates show
                                      // 5.
                                      bulider_notif2.NotifactionLoading(step, false, null, getApplicationContext());
                                      if (videoModelList != null) {
                                          if (videoModelList.size() > 0) {
                                              videoModelList.get(0).setSetProgess(step);
                                          }
                                      }
                                      if (MainActivity.adpter != null) {
                                          MainActivity.adpter.notifyDataSetChanged();
                                      }

                                  }


                              }
                          });
                      }  }
            });
        }else {
            stopForeground(false);
            stopSelf();

        }
    }
}
