// Stand-in for the ad service (no registry here serves it): every load fails with a message,
// nothing is ever shown and no reward is ever granted.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
