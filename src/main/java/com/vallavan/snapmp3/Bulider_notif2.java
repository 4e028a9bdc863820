package com.vallavan.snapmp3;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The Mp4 job's notification: a progress bar while the join runs (the service in the
 * foreground), then a done or failed notice.
 */
public class Bulider_notif2 {
    /**
     * The foreground notice and every later update use this ID, so each update replaces the same
     * notice.
     */
    static final int ID = 2;
    private final Service service;
    private final NotificationCompat.Builder builder;
    private final int max;
    private boolean fail;

    public Bulider_notif2(Service service, Context context, int max, int progress) {
        this.service = service;
        this.max = max;
        // On Android 8 and later, the channel Notifaction2.ID_CHANNEL must already exist, or the
        // notice is not shown.
        builder = new NotificationCompat.Builder(context, Notifaction2.ID_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(max, progress, false);
    }

    /** Marks the job as failed, so the next notice says so. */
    public void Fail() {
        // Nothing resets fail, so every later finishing notice from this builder shows the error
        // text and icon.
        fail = true;
    }

    /**
     * Shows the notice for name: with loading, an ongoing progress notice; otherwise the done or
     * failed one. With foreground, the service is put in the foreground with it.
     */
    public void notitfcation(Context context, boolean loading, boolean foreground, String name) {
        // The notice stays ongoing only while loading, so the done or failed notice can be
        // dismissed.
        builder.setContentTitle(name).setOngoing(loading);
        if (loading) {
            builder.setContentText(context.getString(R.string.please_wait));
        } else {
            // A max of 0 removes the progress bar from the finished notice.
            builder.setProgress(0, 0, false)
                    .setSmallIcon(fail ? R.drawable.ic_notification_error : android.R.drawable.stat_sys_download_done)
                    .setContentText(context.getString(fail ? R.string.error : R.string.finish));
        }
        if (foreground) {
            // Later calls to notify with the same ID update this foreground notice.
            service.startForeground(ID, builder.build());
        } else {
            notify(context);
        }
    }

    /** Moves the progress bar to progress (of max); text, when given, replaces the line below. */
    public void NotifactionLoading(int progress, boolean indeterminate, String text, Context context) {
        // With indeterminate true, the bar ignores progress.
        builder.setProgress(max, progress, indeterminate);
        if (text != null) {
            builder.setContentText(text);
        }
        notify(context);
    }

    private void notify(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID, builder.build());
    }
}
