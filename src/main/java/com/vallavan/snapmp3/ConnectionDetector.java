package com.vallavan.snapmp3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/** Tells whether the device has a network, without sending anything. */
public class ConnectionDetector {
    /** True when a network interface other than loopback is up. */
    public static boolean isOnline() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interface is found, which counts as
            // offline.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Any interface that is up counts, even one without internet access.
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // If the interfaces cannot be listed, the device is treated as offline.
            return false;
        }
        return false;
    }

    /** True when the system reports an active, connected network. */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
