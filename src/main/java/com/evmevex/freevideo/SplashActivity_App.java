/*
 * Launch screen. It creates one AdMob interstitial and one Facebook interstitial, starts loading
 * both and keeps them in static fields for other screens to show. After 1.5 seconds it opens
 * splash4_Page and finishes itself.
 */
package com.evmevex.freevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.evmevex.freevideo.activity_App.splash4_Page;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Starts loading the two shared interstitials that AdmobPreLoadAds, FBPreLoadAds and
 * NoActivityPreLoadAds show later, then opens the start page.
 */
public class SplashActivity_App extends AppCompatActivity {

    /**
     * Static, so they outlive this activity, which finishes after the delay; both are built with
     * this activity as their context.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity_app);

        ADMOBInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the "ads_data" preferences; when it was never stored, the id
        // is an empty string.
        ADMOBInterstitialAd.setAdUnitId(getSharedPreferences("ads_data", MODE_PRIVATE).getString("AM_INTERSTITIAL_ID", ""));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());

        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_app_Interstitial));
        FBinterstitialAd.loadAd();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity_App.this, splash4_Page.class));
                // Removes the splash from the back stack, so Back on the start page does not
                // return here.
                finish();
            }
        }, 1500);
    }
}
