// Stand-in for the ad service (no registry here serves it): every load fails with a message,
// nothing is ever shown and no reward is ever granted.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * The listener is never called here, while the real MobileAds calls it once initialization
     * completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
