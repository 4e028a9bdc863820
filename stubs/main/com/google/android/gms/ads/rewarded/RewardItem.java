// Stand-in for the ad service (no registry here serves it): every load fails with a message,
// nothing is ever shown and no reward is ever granted.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
