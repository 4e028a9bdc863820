/*
 * Asks the user, in a dialog, to watch a rewarded ad and stores the outcome in the static
 * Tools.rewardAmount. When the device is online, a tap on the positive button shows the ad given
 * to the constructor, or loads one and shows it as soon as it arrives. When offline, or when
 * loading fails, the amount is set to 1 and the dialog closes. The dialog is kept in a static
 * field so that close can dismiss it from elsewhere; AlterCustomAds must run on an instance built
 * with the two-argument constructor.
 */
package com.vallavan.snapmp3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class alterAds  {
    /**
     * Shared by every instance: it holds the most recently created dialog, which close and
     * getAlertDialog read.
     */
    static AlertDialog alertDialog_;
   Tools tools ;
   RewardedAd mRewardedAd;
    /**
     * tools is used as both the Context and the Activity for the dialog and the ad; mRewardedAd
     * may be null, in which case a tap loads an ad instead.
     */
    public alterAds(Tools tools, RewardedAd mRewardedAd) {
        this.tools = tools;
        this.mRewardedAd = mRewardedAd;
    }
    /**
     * Leaves tools null, so AlterCustomAds on such an instance fails at the Builder with a
     * NullPointerException; only the static members are usable.
     */
    public alterAds(){

    }

    public void AlterCustomAds ( ) {

        alertDialog_ = new AlertDialog.Builder(tools)
                .setTitle(tools.getString(R.string.Watch))
                .setMessage(tools.getString(R.string.t9o))

                .setPositiveButton(tools.getString(R.string.watch_now), new DialogInterface.OnClickListener() {
                    // Left empty because the real handling is attached after show, at the
                    // setOnClickListener below.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setNegativeButton(tools.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // The dialog's buttons exist only once it is shown, so their colours are set in the show
        // listener.
        alertDialog_.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {



                alertDialog_.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(tools.getResources().getColor(R.color.color_primry2));
                alertDialog_.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(tools.getApplication().getResources().getColor(R.color.black));
            }
        });

        alertDialog_.setCanceledOnTouchOutside(false);

        // show must come before getButton, which returns null for an AlertDialog that has not been
        // shown yet.
        alertDialog_.show();

        Button button = alertDialog_.getButton(AlertDialog.BUTTON_POSITIVE);

        // Replacing the button's own listener stops the automatic dismiss on tap, so the dialog
        // stays up while an ad loads; each path dismisses it explicitly.
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOnline = ConnectionDetector.isOnline();
                // Short-circuit: the connection check runs only when isOnline is true.
                boolean isConnected = isOnline && ConnectionDetector.isConnected(tools.getApplicationContext());


        if ( isOnline && isConnected ) {

            if (mRewardedAd != null) {
                // Disabled so a second tap cannot show the same ad again.
                button.setEnabled(false);
                mRewardedAd.show(tools, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                       Log.d("TAG", "The user earned the reward.");
                        // The amount comes from the reward configured for the ad, not from a fixed
                        // value.
                        Tools.rewardAmount = rewardItem.getAmount();


                        alertDialog_.dismiss();

                    }
                });
            }else {
                button.setEnabled(false);
                // Disabled with waiting text while the asynchronous load below runs.
                button.setText(tools.getString(R.string.please_wait));
                AdRequest adRequest = new AdRequest.Builder().build();


                // load returns at once and its callbacks run later, so the log line after it is
                // written before any ad has arrived.
                RewardedAd.load(tools, "YOUR_REWARDED_AD_UNIT_ID",
                        adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d("TAG", loadAdError.getMessage());
                        mRewardedAd = null;
                        // A failed load falls back to a reward of 1, the same as the offline
                        // branch.
                        Tools.rewardAmount = 1 ;
                        alertDialog_.dismiss();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // The callback is attached before show so that the show events reach it.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Ad showed fullscreen content.
                                Log.d("TAG", "Ad was shown.");
                                // Cleared once shown, because a RewardedAd can be shown only once;
                                // the next tap loads a new one.
                                mRewardedAd= null;
                                alertDialog_.dismiss();
                            }

                            // The dialog is closed, so the user is not left with a waiting
                            // button; a later tap asks again.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Ad failed to show.
                                Log.d("TAG", "Ad failed to show.");
                                alertDialog_.dismiss();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Ad was dismissed.
                                Log.d("TAG", "Ad was dismissed.");
                            }
                        });

                        Log.d("TAG", "Ad was loaded.");
                        mRewardedAd.show(tools, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Handle the reward.
                                Log.d("TAG", "The user earned the reward.");
                                Tools.rewardAmount = rewardItem.getAmount();


                               alertDialog_.dismiss();
                            }
                        });
                    }
                });
                Log.d("TAG", "The rewarded ad wasn't ready yet.");
            }

        }else {

            // Without a connection the user still gets a reward of 1 and the dialog closes.
            Tools.rewardAmount=1;
            alertDialog_.dismiss();
        }



            }
        });



    }


    // dismiss the dialog if one was created

    public static void close(){
        // Null until AlterCustomAds has run once, so the check avoids dismissing nothing.
        if (getAlertDialog() != null ){
            getAlertDialog().dismiss();
        }
    }
    public static AlertDialog getAlertDialog(){
        return alertDialog_;
    }




}
