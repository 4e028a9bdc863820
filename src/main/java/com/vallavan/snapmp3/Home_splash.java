/*
 * Shows a splash screen for about 2.5 seconds, then opens MainActivity. While it waits, it starts
 * the Mobile Ads SDK and loads one interstitial ad. The loaded ad is kept in the static
 * mInterstitialAd so other screens can read it after the splash has closed. Ad loading and the
 * delay run independently, so MainActivity can open before the ad arrives, or after a load has
 * already failed.
 */
package com.vallavan.snapmp3;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Home_splash extends AppCompatActivity {
    /**
     * Written only by the load callbacks below. Readers must allow for null, because it stays null
     * until a load succeeds and is set back to null when a load fails.
     */
    public static InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forces the light theme for the whole app before any layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Passing null instead of savedInstanceState means no saved state is restored if the
        // splash is recreated.
        super.onCreate(null);
        setContentView ( R.layout.activity_home_splash );

        getSupportActionBar().hide();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window =  Home_splash.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_primry2));
        }

        MobileAds.initialize(Home_splash.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so either callback may fire after the splash has already
        // finished and MainActivity is showing.
        InterstitialAd.load(getApplicationContext(),"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");

            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                Log.i("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });



        // Waits 2.5 s on a background thread, then starts MainActivity and closes the splash. If
        // the thread is interrupted, or the user has left the splash, neither step runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                  if (isFinishing()) return;
                  Intent  intent = new Intent(Home_splash.this, MainActivity.class);
                  startActivity(intent);
                  finish();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

            }

        }).start();

    }



}
