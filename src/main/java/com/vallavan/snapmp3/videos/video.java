/*
 * Joins the given videos, in list order, into a single output file with EpEditor and reports
 * progress to the UI. Bulider_notif2 is called once before the merge and again when it ends, and
 * either outcome then stops the service and its foreground state. Progress callbacks are posted to
 * the main thread, where they update the first Contarct entry and refresh MainActivity.adpter.
 */
package com.vallavan.snapmp3.videos;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.vallavan.snapmp3.Bulider_notif2;
import com.vallavan.snapmp3.List_view.Contarct;
import com.vallavan.snapmp3.List_view.model_;
import com.vallavan.snapmp3.MainActivity;
import com.vallavan.snapmp3.Room_Database.AppExecutors;
import com.vallavan.snapmp3.service.Mp4;

import java.io.File;
import java.util.ArrayList;

public class video
{

    private int startVideo;
    private int endVideo;
    Handler handler = new Handler(Looper.getMainLooper());


    public void cut_video(ArrayList<String> uris, ArrayList<model_> model_arrayList,
                          Context appContext, final File resultFile, final ArrayList<Contarct> arrayList
            , ListView listView, Mp4 service) {

        // merge videos

        ArrayList<EpVideo> epVideos = new ArrayList<EpVideo>();
        // model_arrayList must be at least as long as uris because it is indexed with the same i;
        // the EpVideo order sets the merge order.
        for (int i = 0; i < uris.size(); i++) {

            epVideos.add(new EpVideo(uris.get(i)));
            startVideo = model_arrayList.get(i).getEnd().intValue() / 1000;
            endVideo = model_arrayList.get(i).getStart().intValue() / 1000;

        }
        new Bulider_notif2(service, appContext, 100, 0).
                notitfcation(appContext, true, true,
                        resultFile.getPath());

        // The output is always 480x360 at 30 fps and is written to resultFile's path.
        EpEditor.OutputOption opt = new EpEditor.OutputOption(resultFile.getPath());
        opt.setWidth(480);
        opt.setHeight(360);
        opt.frameRate = 30;
        opt.bitRate = 1;
        EpEditor.merge(epVideos, opt, new OnEditorListener() {
            @Override
            public void onSuccess() {
                new Bulider_notif2(service, appContext, 0, 0).notitfcation(appContext,
                        false, false,
                        resultFile.getPath());
                // Success and failure end the same way: a final notification, then the service
                // stops and its foreground notification is removed.
                service.stopSelf();
                service.stopForeground(true);
            }

            @Override
            public void onFailure() {

                new Bulider_notif2(service, appContext, 0, 0).notitfcation(appContext,
                        false, false,
                        resultFile.getPath());
                service.stopSelf();
                service.stopForeground(true);

            }

            @Override
            public void onProgress(final float progress) {

                // Updates are posted only while MainActivity.progressBar is non-null, and they run
                // on the main thread because the adapter must be notified from the UI thread.
                if (MainActivity.progressBar != null) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A progress of 0.456 becomes 45; only element 0 of arrayList is
                            // updated, so the list must not be empty.
                            int progress_ = (int) (progress * 100);
                            arrayList.get(0).setSetProgess(progress_);
                            MainActivity.adpter.notifyDataSetChanged();

                        }

                    });
                }
            }
        });

    }

}
