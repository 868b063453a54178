/*
 * Sends the user on to a new screen and tries to show one interstitial ad over it, using ad
 * objects kept in static fields of SplashActivity_App that this class both reads and replaces.
 * Each public method first shows a spinner and starts the target activity, then picks the first
 * ready source in a fixed order: the com.facebook.ads interstitial, then the AdMob interstitial,
 * then the Unity Ads placement. The two "WithoutElse" methods try only the first source. Every
 * outcome is reported through OnIntertistialAdsListner. Any close, failure or empty case dismisses
 * the spinner and reloads the source used, so a later call finds an ad ready.
 */
package com.evmevex.freevideo.Ads_Folder;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.evmevex.freevideo.R;
import com.evmevex.freevideo.SplashActivity_App;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Holds no ad state of its own apart from the spinner; all ad objects live in SplashActivity_App,
 * so calls from any screen share and replace the same instances.
 */
public class FBPreLoadAds {
    /**
     * Shared by every call on this instance and read only when a callback runs. A second call
     * before the first ad finishes overwrites it, so callbacks from the first call dismiss the
     * newer spinner.
     */
    private KProgressHUD hud;
    /**
     * Callbacks forwarded from whichever ad SDK is in use. onAdsFailedToLoad receives that SDK's
     * own error code. onAllEmpty means no source was ready or an exception was thrown while
     * choosing one.
     */
    public interface OnIntertistialAdsListner{
        void onLoggingImpression();
        void onAdsLoaded();
        void onAdsFailedToLoad(int i);
        void onAdsDismissed();
        void onAdClicked();
        void onAllEmpty();
    }
    /**
     * aClass is the activity to open. It is started at once, whatever happens with the ad, and
     * onAdsListner hears about the ad only, never about the navigation.
     */
    public void ShowIntertistialAds(final Activity activity, Class aClass, OnIntertistialAdsListner onAdsListner){

        // The spinner covers the wait until an ad shows or the chain gives up. Because it is
        // cancellable, the user can close it while callbacks are still pending, and the later
        // dismiss calls then act on a spinner that is already closed.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // Starting the activity before choosing an ad means no callback below has to navigate. A
        // failure or an empty chain only dismisses the spinner, and the user is already on the new
        // screen.
        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);

       try {
            // First choice. If FBinterstitialAd is null, this call throws a NullPointerException,
            // which the catch below turns into onAllEmpty.
            if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // onAdLoaded below also reports onAdsLoaded, so a listener can receive it
                        // twice for one shown ad: once on load and once on display.
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // The used ad is destroyed and replaced by a new instance that is loaded
                        // with no listener. The isAdLoaded check at the top of the next call can
                        // then pass without waiting for a load.
                        if (SplashActivity_App.FBinterstitialAd != null) {
                            SplashActivity_App.FBinterstitialAd.destroy();
                        }
                        String FB_Interstitial_String = activity.getString(R.string.fb_app_Interstitial);
                        SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, FB_Interstitial_String);
                        SplashActivity_App.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The failure is reported first, then the chain falls through to AdMob.
                        // The spinner stays up while AdMob tries, and is closed only if AdMob has
                        // nothing.
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                            // This listener replaces any listener already set on the shared AdMob
                            // ad, so callbacks from earlier calls stop once it is installed.
                            SplashActivity_App.ADMOBInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                // Set on close: a failed reload after it shows
                                // no other ad.
                                boolean closed;

                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);

                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    // Unity Ads is tried only after an AdMob load failure, and
                                    // only if no AdMob ad was closed first. A failed reload after
                                    // the close therefore stays silent instead of showing a second
                                    // ad.
                                    if (!closed && UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                        // The listener removes itself on finish or error, so later
                                        // Unity shows from other calls do not fire callbacks into
                                        // this one.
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
                                                // After removing itself, it starts a load of the
                                                // same placement so a later call finds isReady true.
                                                UnityAds.removeListener(this);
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
                                        // Readiness is checked again after the listener is added,
                                        // because show is called only for a placement that reports
                                        // ready.
                                        if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                            UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                        }
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onAdClosed() {
                                    closed = true;
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();

                                    // The reload uses a fresh request on the same shared ad, and
                                    // its result comes back to this listener. This is why
                                    // onAdFailedToLoad checks closed.
                                    SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            // show is reached only after isLoaded was true. Any onAdFailedToLoad
                            // seen by this listener therefore comes from a later load, such as the
                            // reload in onAdClosed.
                            SplashActivity_App.ADMOBInterstitialAd.show();
                        } else {
                            // With no AdMob ad ready, the chain ends here after the Facebook
                            // error. Only the spinner is closed, and onAllEmpty is not called.
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Reached because the ad was loaded again with this listener, and show is
                        // called only from inside this callback.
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
            } else if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // Second choice, used only when the Facebook ad was not loaded. Unlike the
                // fallback listener inside onError, this one has no Unity step after a failed load
                // and reports nothing from onAdOpened.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // After show, a failure here can only come from the reload in onAdClosed.
                        // It is reported and the spinner is closed, and no other ad is tried.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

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

                        // The ad is reloaded as soon as it is closed, so the isLoaded check on the
                        // next call can pass.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                // Third choice. It is reached only when neither interstitial is loaded and the
                // Unity placement named by R.string.intersitialAd reports ready.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {
                        // The spinner is closed as soon as the Unity ad starts, not when it
                        // finishes.
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        UnityAds.removeListener(this);
                        // After each finish, whether skipped or completed, the listener detaches
                        // and asks Unity to load the placement again.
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
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                }
            } else {
                // No source is ready. The caller hears onAllEmpty, and a new Facebook ad starts
                // loading so the next call has a chance at the first choice.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                // The old instance is destroyed before it is replaced. Without this, the replaced
                // object would be left holding its own load.
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();


            }

        } catch (Exception i) {
            // Any exception while choosing or setting up an ad ends the attempt as empty. The
            // activity was already started, so navigation is not affected.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }
        }
    }


//    without else
    public void ShowIntertistialAdsWithoutElse(final Activity activity, Class aClass, OnIntertistialAdsListner onAdsListner){

        // Same as ShowIntertistialAds, but only the Facebook ad is tried. A Facebook error ends
        // the attempt instead of falling through to AdMob or Unity Ads.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);

        try {
            // When the check is false, the else below is taken at once, even if AdMob or Unity Ads
            // have an ad ready.
            if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // As in ShowIntertistialAds, the listener hears of the dismissal before
                        // the spinner closes and the ad is replaced.
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }
                        if (SplashActivity_App.FBinterstitialAd != null) {
                            SplashActivity_App.FBinterstitialAd.destroy();
                        }
                        String FB_Interstitial_String = activity.getString(R.string.fb_app_Interstitial);
                        SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, FB_Interstitial_String);
                        SplashActivity_App.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The error is final in this method: it is reported and the spinner is
                        // closed, with no fallback.
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                        // Shown only from this callback, after the load started with this listener
                        // has completed.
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
            else {
                // onAllEmpty here means only that the Facebook ad was not loaded. A new instance
                // is then created and loaded for later calls.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();
            }

        } catch (Exception i) {
            // An exception in the Facebook branch is reported the same way as having no ad.
            onAdsListner.onAllEmpty();
            if (hud != null) {
                hud.dismiss();
            }
        }
    }



    /**
     * Same chain as ShowIntertistialAds, but the caller supplies a ready-made Intent, so any
     * extras or flags it carries are kept.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, Intent intent, OnIntertistialAdsListner onAdsListner){

        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

         // The intent is started unchanged and before any ad work, as in the class-based methods.
         activity.startActivity(intent);

        try {
            if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // In the methods that take an Intent, the spinner is closed before the
                        // listener is told, so a listener that opens UI does not find the spinner
                        // still showing.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();

                        if (SplashActivity_App.FBinterstitialAd != null) {
                            SplashActivity_App.FBinterstitialAd.destroy();
                        }
                        String FB_Interstitial_String = activity.getString(R.string.fb_app_Interstitial);
                        SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, FB_Interstitial_String);
                        SplashActivity_App.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The spinner is closed before AdMob is tried. Unlike ShowIntertistialAds,
                        // no else branch is needed when AdMob is not loaded.
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }

                        if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                            // Same fallback as in ShowIntertistialAds. closed blocks the Unity
                            // step once an AdMob ad has been closed.
                            SplashActivity_App.ADMOBInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                // Set on close: a failed reload after it shows
                                // no other ad.
                                boolean closed;

                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);

                                    if (hud != null) {
                                        hud.dismiss();
                                    }



                                    // Only a load failure that comes before any close leads to
                                    // Unity Ads. The spinner was already closed above, so the
                                    // Unity ad starts without it.
                                    if (!closed && UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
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
                                                UnityAds.removeListener(this);
                                                // Reloads the placement for the next call once this
                                                // show has finished.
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
                                        if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                                            UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                                        }
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onAdClosed() {
                                    closed = true;
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();

                                    // This reload may fail and call onAdFailedToLoad above, and
                                    // closed then keeps Unity Ads from showing.
                                    SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            // There is no else here. When AdMob has no ad, the Facebook error is
                            // the last callback the caller receives.
                            SplashActivity_App.ADMOBInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                        // This reload-then-show pattern is the same in all four methods, so a
                        // Facebook ad is shown only after a fresh load succeeds.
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
            } else if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // Second choice. As in ShowIntertistialAds, a failure after showing comes from the
                // close-time reload and does not fall through to Unity Ads.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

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
                        // Replaces the closed ad's content on the same shared instance.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                SplashActivity_App.ADMOBInterstitialAd.show();
            } else if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                // Third choice, with the same self-removing listener as the other Unity paths.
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
                        UnityAds.removeListener(this);
                        // Keeps the Unity placement loaded for later calls.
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
                if (UnityAds.isReady(activity.getString(R.string.intersitialAd))) {
                    UnityAds.show(activity, activity.getString(R.string.intersitialAd));
                }
            } else {
                // The fallback chain is exhausted. A fresh Facebook ad is created and loaded, as
                // in the class-based method.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();
            }

        } catch (Exception i) {
            // The spinner is closed before onAllEmpty is called, matching the order used elsewhere
            // in the methods that take an Intent.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }








    //    without else
    public void ShowIntertistialWithIntentAdsWithoutElse(final Activity activity, Intent intent, OnIntertistialAdsListner onAdsListner){

        // Intent-taking counterpart of ShowIntertistialAdsWithoutElse: only the Facebook ad is
        // tried, and errors are reported without any fallback.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading AD")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        activity.startActivity(intent);

        try {
            // A false result goes straight to onAllEmpty, and no other source is consulted.
            if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The spinner is closed, then the listener is told, then the shown ad is
                        // destroyed and replaced by one that starts loading.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();

                        if (SplashActivity_App.FBinterstitialAd != null) {
                            SplashActivity_App.FBinterstitialAd.destroy();
                        }
                        String FB_Interstitial_String = activity.getString(R.string.fb_app_Interstitial);
                        SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, FB_Interstitial_String);
                        SplashActivity_App.FBinterstitialAd.loadAd();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // End of the attempt. The error code from AdError is passed to the
                        // listener unchanged.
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
            }


            else {
                // Runs when the Facebook ad was not loaded. The caller gets onAllEmpty while a new
                // ad loads in the background for later calls.
                onAdsListner.onAllEmpty();
                if (hud != null) {
                    hud.dismiss();
                }
                if (SplashActivity_App.FBinterstitialAd != null) {
                    SplashActivity_App.FBinterstitialAd.destroy();
                }
                SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                SplashActivity_App.FBinterstitialAd.loadAd();
            }

        } catch (Exception i) {
            // Also catches a NullPointerException from a missing Facebook ad. The spinner is
            // closed before the caller is told.
            if (hud != null) {
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }

}
