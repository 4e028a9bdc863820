/*
 * Builds one PDF from images the user picked, running as a started service. onStartCommand queues
 * the work on the disk executor. There, each picked URI is resolved to a file path with
 * get_realy_path and collected in MainActivity.File_orginal, their byte sizes go into
 * MainActivity.number, paths from a "path_img" extra are added for action "yes", and Pdf.createPDF
 * writes everything to a file named by the "title" extra. Meanwhile the main thread adds a list
 * row whose progress rises on a timer. Once the service is stopped, onDestroy clears the shared
 * lists and counters, shows the finish toast unless it is held back, clears the cache and shows an
 * ad.
 */
package com.vallavan.snapmp3.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vallavan.snapmp3.Delete_cash;
import com.vallavan.snapmp3.Fragment_one;
import com.vallavan.snapmp3.Home_splash;
import com.vallavan.snapmp3.List_view.Adpter;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.Pdf;
import com.vallavan.snapmp3.R;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.get_realy_path;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

public class pdf extends Service {
    /**
     * Main-looper handler for the toasts and flags that are set from the disk executor.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Timer progress for the row, raised by 5000 every 500 ms and reset in onDestroy; for example,
     * ten ticks (about 5 s) give 50000.
     */
    int pro;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Path lookup and PDF writing run on the disk executor. The UI setup below is posted to
        // the main thread at the same time, so it can run before MainActivity.file has been set
        // for this job; its row is therefore named from the title, the name that file gets.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {

                // A new job starts with the PDF cancel flag cleared.
                MainActivity.cancel_pdf = false;
                
                // A multi-select result arrives as ClipData and a single pick as the intent's data
                // URI. Count is set to the number of items picked, even when some of them cannot
                // be resolved.
                if (intent.getClipData() != null) {
                    MainActivity.Count = intent.getClipData().getItemCount();
                    for (int i = 0; i < MainActivity.Count; i++) {
                        Uri imageUri = intent.getClipData().getItemAt(i).getUri();
                        try {
                            if (get_realy_path.getRealPath(getApplicationContext(), imageUri) == null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MainActivity.toast lets only the first unresolved image
                                        // in a job show this message; onDestroy resets the flag.
                                        if (!MainActivity.toast) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.toast_groub), Toast.LENGTH_LONG).show();
                                            MainActivity.toast = true;
                                        }
                                    }
                                });
                            } else {
                                // number sums the file sizes, each cast to int before adding; for
                                // example, files of 200000 and 300000 bytes give 500000.
                                MainActivity.File_orginal.add(get_realy_path.getRealPath(getApplicationContext(), imageUri));
                                MainActivity.number += (int) new File(get_realy_path.getRealPath(getApplicationContext(), imageUri)).length();
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(getApplicationContext(), getString(R.string.error)).show();

                                }
                            });
                        }


                    }
                } else if (intent.getData() != null) {
                    Uri imageUri = intent.getData();
                    try {
                        if (get_realy_path.getRealPath(getApplicationContext(), imageUri) == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            MainActivity.File_orginal.add(get_realy_path.getRealPath(getApplicationContext(), imageUri));
                            // For a single image, number is set rather than added to, so any older
                            // total is replaced.
                            MainActivity.number = (int) new File(get_realy_path.getRealPath(getApplicationContext(), imageUri)).length();
                            MainActivity.Count = 1;
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(getApplicationContext(), getString(R.string.error)).show();
                            }
                        });
                    }
                }
                // Same folder layout as the video service but with a pdf subfolder, and the
                // "title" extra is used as the whole file name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MainActivity.file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_ + "/" + "pdf", intent.getStringExtra("title"));
                } else {
                    MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/" + "pdf", intent.getStringExtra("title"));
                }

                try {

                    MainActivity.cancel = 3;

                    // Action "yes" appends the paths from the "path_img" extra after the picked
                    // ones, so they come last in the list passed to createPDF.
                    if (intent.getAction().equals("yes")) {
                        MainActivity.File_orginal.addAll(intent.getStringArrayListExtra("path_img"));
                    }
                    if (MainActivity.File_orginal.size()  > 0) {
                        Pdf draw_image_to_pdf = new Pdf();
                        draw_image_to_pdf.createPDF(getApplicationContext(), MainActivity.File_orginal, MainActivity.file);
                    }else {
                        // With no usable image there is nothing to write, and the service stops
                        // without creating a PDF and without its finish toast.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.notifcation = 1;
                            }
                        });
                        stopSelf();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on the main thread alongside the disk work: it resets notifcation, shows the
        // spinner, disables the start button and adds this job's row.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity.notifcation =0;
                    MainActivity.progressBar.setVisibility(View.VISIBLE);

                    MainActivity.floatingActionButton.setEnabled(false);

                    MainActivity.List_view.add(new Contarct(intent.getStringExtra("title"), "-", 100000));
                    MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                    Fragment_one.listView_load.setAdapter(MainActivity.adpter);

                    // Created on the main thread, so it uses the main looper. The runnable reposts
                    // itself every 500 ms while the list holds a row; once onDestroy clears the
                    // list, the next tick finds it empty and the loop ends.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (MainActivity.List_view.size() > 0) {
                                pro += 5000;
                                MainActivity.List_view.get(0).setSetProgess(pro);
                                handler.postDelayed(this, 500);
                                MainActivity.adpter.notifyDataSetChanged();

                            }
                        }
                    }, 2);

                    // Refreshes at once so the row appears before the first tick.
                    MainActivity.adpter.notifyDataSetChanged();

                }catch (RuntimeException e){
                    MainActivity.notifcation =0;
                    MainActivity.progressBar.setVisibility(View.VISIBLE);

                    MainActivity.floatingActionButton.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MainActivity.file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + MainActivity.FOLDER_MAIN_ + "/" + "pdf", MainActivity.title_);
                    } else {
                        MainActivity.file = new File(Environment.getExternalStoragePublicDirectory(MainActivity.FOLDER_MAIN_) + "/" + "pdf", MainActivity.title_);
                    }
                    MainActivity.List_view.add(new Contarct(MainActivity.file.getName(), "-", 100000));
                    MainActivity.adpter = new Adpter(getApplicationContext(), MainActivity.List_view);
                    Fragment_one.listView_load.setAdapter(MainActivity.adpter);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (MainActivity.List_view.size() > 0) {
                                pro += 5000;
                                MainActivity.List_view.get(0).setSetProgess(pro);
                                handler.postDelayed(this, 500);
                                MainActivity.adpter.notifyDataSetChanged();

                            }
                        }
                    }, 2);

                    MainActivity.adpter.notifyDataSetChanged();
                }
            }
        });
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the main thread when the service stops, and clears every shared list and counter
        // the job used so the next job begins empty.
        MainActivity.adpter.notifyDataSetChanged();
        MainActivity.floatingActionButton.setEnabled(true);
        if (MainActivity.List_view.size() != 0){
            MainActivity.List_view.clear();

        }

        if (MainActivity.File_orginal.size() != 0){
            MainActivity.File_orginal.clear();
        }

        if (MainActivity.File_Convert.size() != 0){
            MainActivity.File_Convert.clear();
        }

        if (MainActivity.DataBase.size() != 0){
            MainActivity.DataBase.clear();
        }

        MainActivity.progssbar = 0;
        MainActivity.number = 0;
        MainActivity.Count = 0;
        pro = 0;
        MainActivity.adpter.notifyDataSetChanged();
        Fragment_one.listView_load.setAdapter(MainActivity.adpter);
        MainActivity.progressBar.setVisibility(View.GONE);

        // Each start resets notifcation to 0, so only a later setting, such as the no-image path's
        // 1, keeps this toast away.
        if (MainActivity.notifcation == 0){
            Toasty.success(getApplicationContext(), getString(R.string.finish), Toast.LENGTH_SHORT).show();
        }
        // Reset so that the next job can show the unresolved-image toast once more.
        MainActivity.toast =false;
        Delete_cash.deleteCache(getApplicationContext());

      // The ad is shown only when both the interstitial and the activity reference exist;
      // otherwise the miss is logged.
      AppExecutors.getInstance().mainThread().execute(new Runnable() {
          @Override
          public void run() {
              if (Home_splash.mInterstitialAd != null && MainActivity.mainActivity != null) {
                  Home_splash.mInterstitialAd.show(MainActivity.mainActivity);
              } else {
                  Log.d("TAG", "The interstitial wasn't loaded yet.");
              }
          }
      });
    }
}
