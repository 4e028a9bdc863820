// Stand-in for the ad service (no registry here serves it): every load fails with a message,
// nothing is ever shown and no reward is ever granted.
// The banner is a plain, empty View.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
