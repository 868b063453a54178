/*
 * Shows one full-screen interstitial ad while opening another screen, trying ad networks in a
 * fixed order: the shared AdMob interstitial, then the shared Facebook Audience Network
 * interstitial, then a Unity Ads placement. Each public method puts up a progress overlay, starts
 * the target activity, then picks the first network whose ad reports ready. It attaches a listener
 * that passes that network's events on to the caller's OnIntertistialAdsListner. The ad objects
 * live in static fields of SplashActivity_App and are shared by every call, and the listeners
 * reload or rebuild them after use so a later call can find one ready. The WithoutElse methods try
 * AdMob only, and the WithIntent methods take a prepared Intent instead of an activity class.
 */
package com.evmevex.freevideo.Ads_Folder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evmevex.freevideo.R;
import com.evmevex.freevideo.SplashActivity_App;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdmobPreLoadAds {
    /**
     * Assigned only by ShowIntertistialAds, from the "ads_data" file in private mode.
     */
    SharedPreferences sharedPreferences;


    /**
     * Progress overlay shared by all four methods; each call replaces it with a new overlay that
     * is already showing. The anonymous listeners read this field when their callback fires, not
     * when they were created. A late callback from an earlier call therefore dismisses whatever
     * overlay is current, which may belong to a newer call.
     */
    private KProgressHUD hud;

    /**
     * Caller-side events, fed by whichever network ends up chosen; one call may produce several of
     * them, and listeners left on the shared ads can keep firing them for later loads.
     */
    public interface OnIntertistialAdsListner {
        /**
         * Fired by AdMob when a reload finishes, and by Facebook both when the ad loads and when
         * it is displayed, so one Facebook ad reports this twice.
         */
        void onAdsLoaded();

        /**
         * Receives either an AdMob error code or a Facebook AdError code; the two sets of codes
         * are not told apart here.
         */
        void onAdsFailedToLoad(int i);

        void onAdsDismissed();

        void onAdClicked();

        /**
         * Fired when no network has an ad ready, and also from the catch blocks, so any exception
         * during the selection also ends up here.
         */
        void onAllEmpty();

        /**
         * Fed by AdMob onAdImpression and by Facebook onLoggingImpression.
         */
        void onLoggingImpression();
    }

    /**
     * Opens class1 and tries AdMob, Facebook, then Unity, using the first one that is ready. When
     * AdMob later fails to reload before being closed, it falls back to Facebook, and a Facebook
     * error there falls back to Unity. The overlay is dismissed on close, error, Unity start, or
     * when nothing is ready.
     */
    public void ShowIntertistialAds(final Activity activity, final Class class1, final OnIntertistialAdsListner onAdsListner) {
        sharedPreferences = activity.getSharedPreferences("ads_data", Activity.MODE_PRIVATE);
        // The overlay is shown before any ad is checked, and it is cancellable, so the user can
        // remove it by hand even if no callback ever dismisses it.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The target screen is started before any ad is chosen, so navigation happens whether an
        // ad shows, fails or throws. The ad and overlay are tied to the calling activity.
        activity.startActivity(new Intent(activity, class1));
        try {
            // AdMob is checked first; isLoaded guards show(), which needs a loaded ad.
            if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // setAdListener replaces any listener a previous call left on the shared ad. This
                // one stays attached after the call, so events from the reload in onAdClosed also
                // reach this caller.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    // Set on close: a failed reload after it shows
                    // no other ad.
                    boolean closed;

                    public void onAdOpened() {
                    }

                    public void onAdLeftApplication() {
                    }

                    // The ad was already loaded before this listener was set, so this fires only
                    // for a later load, such as the reload started in onAdClosed.
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // The caller hears of the failure before any fallback is tried, so
                        // onAdsFailedToLoad can be followed by a Facebook ad's events.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // Falls back to Facebook only while this AdMob ad has not been closed
                        // through this listener. Example: show, close (closed becomes true),
                        // reload fails, and then only the failure is reported.
                        if (!closed && SplashActivity_App.FBinterstitialAd.isAdLoaded()) {

                            // The listener only reaches the ad through a load,

                            // so the ad is loaded with it and shown when loaded.

                            SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig()
                                    .withAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            // Displayed fires after onAdLoaded below has already
                                            // reported, so the caller sees onAdsLoaded twice for
                                            // one ad.
                                            onAdsListner.onAdsLoaded();

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // On dismissal the used Facebook ad is destroyed and
                                            // replaced in the static field, so the next call to
                                            // any method finds a fresh object.
                                            onAdsListner.onAdsDismissed();
                                            if (hud != null) {
                                                hud.dismiss();
                                            }

                                            if (SplashActivity_App.FBinterstitialAd != null) {
                                                SplashActivity_App.FBinterstitialAd.destroy();
                                            }
                                            // The replacement gets a plain loadAd() with no
                                            // listener; it loads quietly so that isAdLoaded can be
                                            // true on a later call, where a listener is attached
                                            // by loading it again.
                                            SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                                                    activity.getString(R.string.fb_app_Interstitial));
                                            SplashActivity_App.FBinterstitialAd.loadAd();
                                        }

                                        @Override
                                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                            // A Facebook error in this nested fallback moves on to
                                            // Unity, the last network, after reporting the code
                                            // and dismissing the overlay.
                                            onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                            if (hud != null) {
                                                hud.dismiss();
                                            }

                                            // Unity is used only if its placement from
                                            // R.string.intersitialAd is ready; otherwise the chain
                                            // stops with the failure already reported.
                                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                                                // The listener added here removes itself once its
                                                // ad finishes or fails.
                                                UnityAds.addListener(new IUnityAdsListener() {
                                                    @Override
                                                    public void onUnityAdsReady(String s) {

                                                    }

                                                    @Override
                                                    public void onUnityAdsStart(String placementId) {
                                                        // The overlay stays up until Unity starts playing,
                                                        // then goes away.
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                                        // The listener is removed before reloading, so
                                                        // listeners added by later calls do not stack with
                                                        // this one.
                                                        UnityAds.removeListener(this);
                                                        // Starts loading the same placement again so a later
                                                        // call can find it ready.
                                                        UnityAds.load(activity.getString(R.string.intersitialAd));

                                                    }

                                                    @Override
                                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                                        UnityAds.removeListener(this);
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }
                                                });

                                                // Readiness is checked a second time after the
                                                // listener is added, since show() is used only for a
                                                // ready placement.
                                                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Facebook's load completes here and the ad is shown
                                            // at once; the overlay remains until the ad is
                                            // dismissed or errors.
                                            onAdsListner.onAdsLoaded();
                                            SplashActivity_App.FBinterstitialAd.show();

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            onAdsListner.onAdClicked();
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            onAdsListner.onLoggingImpression();
                                        }
                                    }).build());

                        }
                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        // Marks this listener's ad as used, which turns off the Facebook fallback
                        // in onAdFailedToLoad for the reload below.
                        closed = true;
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // Reloads the shared AdMob ad with a fresh request; its outcome reaches
                        // this same listener's onAdLoaded or onAdFailedToLoad.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        // Keeps the base AdListener behaviour before notifying the caller.
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();

                    }
                });
                // Showing comes after setAdListener so that the open, close and impression events
                // of this showing reach the new listener.
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            // The Facebook ad already reports loaded but is loaded again with this
                            // listener; onAdLoaded below then shows it.
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Also reported from onAdLoaded, so onAdsLoaded arrives twice here
                                // as well.
                                onAdsListner.onAdsLoaded();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                onAdsListner.onAdsDismissed();

                                // The overlay is dismissed only after the ad closes, so it stays
                                // behind the ad while it is on screen.
                                if (hud != null) {
                                    hud.dismiss();
                                }

                                if (SplashActivity_App.FBinterstitialAd != null) {
                                    SplashActivity_App.FBinterstitialAd.destroy();
                                }
                                // A new Facebook ad replaces the used one for the next call,
                                // loaded without a listener.
                                String fb_ads = activity.getString(R.string.fb_app_Interstitial);
                                SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                                        fb_ads);
                                SplashActivity_App.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                // Unlike the nested fallback above, a Facebook error in this
                                // direct branch does not go on to Unity; it only reports and
                                // clears the overlay.
                                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                if (hud != null) {
                                    hud.dismiss();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                onAdsListner.onAdsLoaded();
                                // Shows as soon as the listener-bearing load completes.
                                SplashActivity_App.FBinterstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                onAdsListner.onAdClicked();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                onAdsListner.onLoggingImpression();
                            }
                        }).build());

            } else {
                // Reached only when neither AdMob nor Facebook has an ad; Unity is the last
                // network tried.
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                    // The listener is added before showing so that start, finish and error from
                    // this showing reach it.
                    UnityAds.addListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                            // Removes the overlay once the Unity ad begins.
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // Removes this listener and starts loading the placement again, so
                            // repeated calls do not pile up listeners.
                            UnityAds.removeListener(this);
                            UnityAds.load(activity.getString(R.string.intersitialAd));
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            // On error the listener is removed as on finish, but no reload is
                            // started.
                            UnityAds.removeListener(this);
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    });
                    // show() is used only if the placement is still ready after the listener was
                    // added.
                    if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                        UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                    }

                } else {


                    // No network is ready: the caller is told, the overlay is cleared, and a fresh
                    // Facebook ad is prepared for the next call.
                    onAdsListner.onAllEmpty();

                    if (hud != null) {
                        hud.dismiss();
                    }
                    // Any existing Facebook ad is destroyed before the field is replaced, so the
                    // old one is released and not left loading beside the new one.
                    if (SplashActivity_App.FBinterstitialAd != null) {
                        SplashActivity_App.FBinterstitialAd.destroy();
                    }
                    SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                            activity.getString(R.string.fb_app_Interstitial));
                    // The new ad loads without a listener; a later call finds it through
                    // isAdLoaded.
                    SplashActivity_App.FBinterstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            // Any exception during selection, including one from a static ad field that is null,
            // is reported as onAllEmpty after the target screen has already started.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }


        }

    }

    /**
     * AdMob-only version of ShowIntertistialAds with no Facebook or Unity fallback. It does not
     * read the shared preferences, and its listener has no closed flag because a failed reload
     * leads to no other ad.
     */
    public void ShowIntertistialAdsWithoutElse(final Activity activity, final Class class1, final OnIntertistialAdsListner onAdsListner) {

        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // As in the other methods, navigation comes first and does not wait for the ad.
        activity.startActivity(new Intent(activity, class1));
        try {
            // Only AdMob is considered; a Facebook or Unity ad that is ready is not used by this
            // method.
            if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // This listener replaces any earlier one on the shared AdMob ad and keeps
                // receiving its later load events.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    public void onAdOpened() {
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdLoaded() {
                        // Fires only for a later load, such as the reload started in onAdClosed,
                        // since the ad was already loaded before this listener was attached.
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed load is only reported and the overlay cleared; no other network
                        // is tried.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // Reloads the shared AdMob ad for the next call; the result reaches this
                        // listener until another call replaces it.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // The caller is notified after the base class handles the impression.
                        onAdsListner.onLoggingImpression();
                    }


                });
                // Shown only after the listener is in place so that every event of this showing is
                // forwarded.
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else {

                // Although this method never shows Facebook ads, it still rebuilds the shared
                // Facebook ad so the methods that do use it find one loading.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                // The new Facebook ad has no listener; the fallback methods attach one later by
                // loading it again.
                SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                        activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();


            }
        } catch (Exception e) {
            // Any exception is reported as onAllEmpty and the overlay cleared; the target screen
            // is already open.
            onAdsListner.onAllEmpty();

            if (hud != null) {
                hud.dismiss();
            }

        }
    }

    /**
     * Same fallback chain as ShowIntertistialAds, AdMob, Facebook, then Unity with nested
     * fallbacks after a failed AdMob reload. It starts a caller-built Intent so extras and flags
     * come from the caller, and it does not touch the shared preferences.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, final Intent intent, final OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The caller's Intent is started before any ad is chosen, so navigation does not depend on
        // the ad.
        activity.startActivity(intent);
        try {
            if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // Replaces any earlier listener on the shared AdMob ad; this one also handles the
                // reload started in onAdClosed.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    // Set on close: a failed reload after it shows
                    // no other ad.
                    boolean closed;

                    public void onAdOpened() {
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdLoaded() {
                        // Fires for a later load of the shared ad, not for the ad about to be
                        // shown, which was loaded before this listener was set.
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // The Facebook fallback runs only before this listener's ad has closed, so
                        // a failed reload after showing brings up no second ad.
                        if (!closed && SplashActivity_App.FBinterstitialAd.isAdLoaded()) {

                            // The listener only reaches the ad through a load,

                            // so the ad is loaded with it and shown when loaded.

                            SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig()
                                    .withAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            onAdsListner.onAdsLoaded();

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // Here the overlay is dismissed before the caller is
                                            // told of the dismissal, the reverse of
                                            // ShowIntertistialAds.
                                            if (hud != null) {
                                                hud.dismiss();
                                            }
                                            onAdsListner.onAdsDismissed();
                                            if (SplashActivity_App.FBinterstitialAd != null) {
                                                SplashActivity_App.FBinterstitialAd.destroy();
                                            }
                                            // The used Facebook ad is replaced by a fresh one that
                                            // loads without a listener, ready for a later call.
                                            SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                                                    activity.getString(R.string.fb_app_Interstitial));
                                            SplashActivity_App.FBinterstitialAd.loadAd();
                                        }

                                        @Override
                                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                            // After the error is reported the chain falls back to
                                            // Unity, the last network.
                                            onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                            if (hud != null) {
                                                hud.dismiss();
                                            }

                                            if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                                                // This listener removes itself on finish or error,
                                                // so it does not stay behind for later Unity ads.
                                                UnityAds.addListener(new IUnityAdsListener() {
                                                    @Override
                                                    public void onUnityAdsReady(String s) {

                                                    }

                                                    @Override
                                                    public void onUnityAdsStart(String placementId) {
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                                        UnityAds.removeListener(this);
                                                        // Reloads the placement so it can be ready for the
                                                        // next call.
                                                        UnityAds.load(activity.getString(R.string.intersitialAd));

                                                    }

                                                    @Override
                                                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                                        UnityAds.removeListener(this);
                                                        if (hud != null) {
                                                            hud.dismiss();
                                                        }
                                                    }
                                                });

                                                // Checked again after the listener is added; show()
                                                // is used only for a ready placement.
                                                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // The ad is shown as soon as the listener-bearing load
                                            // completes; the overlay stays until dismissal or
                                            // error.
                                            onAdsListner.onAdsLoaded();
                                            SplashActivity_App.FBinterstitialAd.show();

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            onAdsListner.onAdClicked();
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            onAdsListner.onLoggingImpression();
                                        }
                                    }).build());
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        // Setting this turns off the Facebook fallback for any reload failure
                        // after this ad has been shown.
                        closed = true;
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // The reload's outcome comes back to this listener's onAdLoaded or
                        // onAdFailedToLoad.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            // Also reported from onAdLoaded, so this ad gives onAdsLoaded twice.
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                onAdsListner.onAdsLoaded();

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The overlay stays up behind the Facebook ad and is dismissed
                                // only here or on error.
                                if (hud != null) {
                                    hud.dismiss();
                                }
                                onAdsListner.onAdsDismissed();

                                if (SplashActivity_App.FBinterstitialAd != null) {
                                    SplashActivity_App.FBinterstitialAd.destroy();
                                }
                                // The used ad is destroyed and replaced by a new one built from
                                // the same resource id, loaded without a listener.
                                String fb_ads = activity.getString(R.string.fb_app_Interstitial);
                                SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                                        fb_ads);
                                SplashActivity_App.FBinterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                // In this direct Facebook branch an error ends the chain; Unity is
                                // not tried.
                                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                if (hud != null) {
                                    hud.dismiss();
                                }

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                onAdsListner.onAdsLoaded();
                                SplashActivity_App.FBinterstitialAd.show();

                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                onAdsListner.onAdClicked();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                onAdsListner.onLoggingImpression();
                            }
                        }).build());

            } else {

                // Unity is the last network tried, used only when AdMob and Facebook both have
                // nothing loaded.
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {

                    UnityAds.addListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // Removes itself before reloading the placement for a later call.
                            UnityAds.removeListener(this);
                            UnityAds.load(activity.getString(R.string.intersitialAd));
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            // Error path: the listener is removed and the overlay cleared, with no
                            // reload.
                            UnityAds.removeListener(this);
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    });
                    // Readiness is checked again before show().
                    if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                        UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                    }

                } else {

                    // Nothing is ready: the caller is told, then a fresh Facebook ad is prepared
                    // so a later call has a chance at one.
                    onAdsListner.onAllEmpty();

                    if (hud != null) {
                        hud.dismiss();
                    }
                    if (SplashActivity_App.FBinterstitialAd != null) {
                        SplashActivity_App.FBinterstitialAd.destroy();
                    }
                    SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                            activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_App.FBinterstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            // The overlay is dismissed before the caller hears onAllEmpty, the reverse of the
            // class-based method.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }

    }

    /**
     * AdMob-only version of ShowIntertistialWithIntentAds: it starts the caller's Intent, shows
     * the shared AdMob ad if it is loaded, and otherwise reports onAllEmpty and rebuilds the
     * Facebook ad. A failed reload is only reported.
     */
    public void ShowIntertistialWithIntentAdsWithouElse(final Activity activity, final Intent intent, final OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The Intent is started first, so the new screen opens whether or not an ad follows.
        activity.startActivity(intent);
        try {
            // Only AdMob is checked; there is no Facebook or Unity fallback in this method.
            if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    public void onAdOpened() {
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A load failure is only reported and the overlay cleared; no other
                        // network is tried.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // The shared ad is reloaded for later calls, and this listener keeps
                        // receiving that load's events until another call replaces it.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else {

                // Reports that no ad was shown, clears the overlay, and then primes a new Facebook
                // ad even though this method never shows one.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                SplashActivity_App.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity,
                        activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();


            }
        } catch (Exception e) {
            // As in the other Intent method, the overlay goes first and the caller is told
            // afterwards.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }
}
