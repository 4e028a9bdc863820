/*
 * Application subclass that installs MultiDex when the base context is attached. At startup it
 * registers a notification channel whose id is exposed through ID_CHANNEL. The channel is created
 * only on Android O and later, where channels exist.
 */
package com.vallavan.snapmp3;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

public class Notifaction2 extends Application {
    /**
     * Public so other code can name this channel. Android identifies a channel by its id, so
     * changing the value registers a new channel and leaves the old one in place.
     */
    public static String ID_CHANNEL = "KEROLS";


    @Override
    public void onCreate() {
        super.onCreate();

        setIdChannel();



    }



    private void setIdChannel() {
        // A NoClassDefFoundError while building the channel is only logged, so app startup
        // continues without a channel.
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_LOW posts notifications to this channel without sound.
                NotificationChannel notificationChannel = new NotificationChannel(ID_CHANNEL, "KEROLS", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("import start");
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);

                notificationChannel.setLightColor(getApplicationContext().getResources().getColor(R.color.color_primry2));
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
            }
        }
        catch (NoClassDefFoundError e)
        {
            Log.e("TAG", "setIdChannel: god" );
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run in attachBaseContext, before any class from a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }
}
