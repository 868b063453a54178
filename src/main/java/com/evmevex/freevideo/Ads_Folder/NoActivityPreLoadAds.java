/*
 * Shows whichever of two preloaded interstitials is ready, AdMob or Audience Network, and reports
 * progress to the caller through OnIntertistialAdsListner. Both ad objects live in static fields
 * of SplashActivity_App, so every call reads and replaces the same shared ads.
 * AdmobFBShowIntertistialAds tries AdMob first and FBFBShowIntertistialAds tries Audience Network
 * first; each falls back to the other and sends onAllEmpty when neither is ready or the
 * synchronous calls throw. After an ad closes, a replacement starts loading: AdMob reloads the
 * same object, while Audience Network destroys the old object and stores a new one. onAdsDismissed
 * is the caller's signal to continue, and onAdsLoaded can arrive more than once per show.
 */
package com.evmevex.freevideo.Ads_Folder;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evmevex.freevideo.R;
import com.evmevex.freevideo.SplashActivity_App;

/**
 * Has no fields of its own, so any instance can be created where a show is needed; calls from
 * different screens act on the same shared ads.
 */
public class NoActivityPreLoadAds {
    /**
     * Callbacks for one show attempt; onAdsDismissed is sent both when an ad is closed and when an
     * Audience Network ad reports an error, so it marks the point where the caller can move on.
     */
    public interface OnIntertistialAdsListner {
        void onAdsLoaded();
        /**
         * Receives the AdMob error code unchanged, passed on from onAdFailedToLoad of the listener
         * set on the shared AdMob ad.
         */
        void onAdsFailedToLoad(int i);
        void onAdClicked();
        void onLoggingImpression();
        void onAdsDismissed();
        /**
         * Sent when neither ad is ready or a call inside the try block throws; it can come twice
         * if rebuilding the Audience Network ad throws after the first one.
         */
        void onAllEmpty();
    }

    /**
     * AdMob first: a loaded AdMob ad gets this caller's listener and is shown; otherwise a loaded
     * Audience Network ad is shown; otherwise onAllEmpty is sent and a fresh Audience Network ad
     * starts loading for the next call. The activity is used only to build replacement Audience
     * Network ads from the fb_app_Interstitial string resource. Apart from onAllEmpty, results
     * come through the ad libraries' callbacks.
     */
    public void AdmobFBShowIntertistialAds(final Activity activity, final OnIntertistialAdsListner onAdsListner) {
        try {
            if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                // setAdListener replaces whatever listener the shared AdMob ad had, so events from
                // this showing and from the reload after it go to this caller.
                SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                    // Set on close: a failed reload after it shows
                    // no other ad.
                    boolean closed;

                    // Fires when the reload started in onAdClosed succeeds, so the caller hears
                    // onAdsLoaded again after onAdsDismissed.
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    // This fires only for the reload requested in onAdClosed, because the AdMob ad
                    // was already loaded when this listener was set. That failure is reported and
                    // no Audience Network ad is shown after the AdMob one was closed.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);
                        if (!closed && SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                            // The listener only reaches the ad through a load,
                            // so the ad is loaded with it and shown when loaded.
                            SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    onAdsListner.onAdsDismissed();
                                    // Interstitial dismissed callback
                                    if (SplashActivity_App.FBinterstitialAd != null) {
                                        SplashActivity_App.FBinterstitialAd.destroy();
                                    }
                                    SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    SplashActivity_App.FBinterstitialAd.loadAd();
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    onAdsListner.onAdsDismissed();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Interstitial ad is loaded and ready to be displayed
                                    onAdsListner.onAdsLoaded();
                                    SplashActivity_App.FBinterstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    onAdsListner.onLoggingImpression();
                                }

                            }).build());
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                        // The ad was already loaded before this listener existed, so opening on
                        // screen is what the caller receives as onAdsLoaded.
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        closed = true;
                        onAdsListner.onAdsDismissed();
                        // The same AdMob object is reloaded in place, so a later show call finds
                        // it loaded once this request completes; this listener stays attached and
                        // keeps reporting to this caller.
                        SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // Shown only after the listener is set, so onAdOpened and onAdClosed from this
                // showing reach the caller.
                SplashActivity_App.ADMOBInterstitialAd.show();

            } else {

                // Reached only when AdMob has nothing ready; a loaded Audience Network ad is the
                // fallback.
                if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                    // The listener only reaches the ad through a load,
                    // so the ad is loaded with it and shown when loaded.
                    SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            onAdsListner.onAdsDismissed();
                            // Interstitial dismissed callback
                            if (SplashActivity_App.FBinterstitialAd != null) {
                                SplashActivity_App.FBinterstitialAd.destroy();
                            }
                            // The shown ad is destroyed and the shared field replaced with a new
                            // one; loadAd() here has no listener, so this load reports to no
                            // caller and only lets isAdLoaded() turn true for a later call.
                            SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                            SplashActivity_App.FBinterstitialAd.loadAd();
                        }

                        // An error is passed on as onAdsDismissed, so the caller continues as if
                        // the ad had been closed; no other ad is tried and the shared ad is not
                        // replaced.
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            onAdsListner.onAdsDismissed();
                        }

                        // onAdsLoaded is sent here before show(), and onInterstitialDisplayed
                        // sends it again once the ad is on screen, so callers should treat it as
                        // repeatable.
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed

                            onAdsListner.onAdsLoaded();
                            SplashActivity_App.FBinterstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            onAdsListner.onAdClicked();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            onAdsListner.onLoggingImpression();
                        }

                    }).build());
                } else {
                    // Neither ad is ready: the caller is told at once, and the shared Audience
                    // Network ad is destroyed and rebuilt so a later call can find it loaded.
                    onAdsListner.onAllEmpty();
                    if (SplashActivity_App.FBinterstitialAd != null) {
                        SplashActivity_App.FBinterstitialAd.destroy();
                    }
                    SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_App.FBinterstitialAd.loadAd();
                }
            }

        } catch (Exception e) {
            // A synchronous failure, such as a shared ad field still being null, still ends in a
            // callback.
            onAdsListner.onAllEmpty();
        }
    }

    /**
     * Audience Network first: a loaded Audience Network ad is shown, otherwise a loaded AdMob ad,
     * otherwise onAllEmpty is sent and the Audience Network ad is rebuilt. Here an Audience
     * Network error falls through to AdMob if AdMob is loaded at that moment.
     */
    public void FBFBShowIntertistialAds(final Activity activity, final OnIntertistialAdsListner onAdsListner) {
        try {
            if (SplashActivity_App.FBinterstitialAd.isAdLoaded()) {
                // The listener only reaches the ad through a load,
                // so the ad is loaded with it and shown when loaded.
                SplashActivity_App.FBinterstitialAd.loadAd(SplashActivity_App.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        onAdsListner.onAdsDismissed();
                        if (SplashActivity_App.FBinterstitialAd != null) {
                            SplashActivity_App.FBinterstitialAd.destroy();
                        }
                        SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        SplashActivity_App.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The caller hears onAdsDismissed before the AdMob fallback is shown, so
                        // when AdMob is loaded it may then get onAdsLoaded and a second
                        // onAdsDismissed.
                        onAdsListner.onAdsDismissed();
                        // Ad error callback
                        if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {
                            // Replaces any earlier listener on the shared AdMob ad; if AdMob is
                            // not loaded at this point nothing more happens and no new Audience
                            // Network ad is started.
                            SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onAdClosed() {
                                    // Code to be executed when when the interstitial ad is closed.

                                    onAdsListner.onAdsDismissed();
                                    // Reloads the AdMob ad for later calls; the outcome reaches
                                    // onAdLoaded or onAdFailedToLoad above.
                                    SplashActivity_App.ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            SplashActivity_App.ADMOBInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        onAdsListner.onAdsLoaded();
                        SplashActivity_App.FBinterstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        onAdsListner.onLoggingImpression();
                    }

                }).build());
            } else {

                if (SplashActivity_App.ADMOBInterstitialAd.isLoaded()) {

                    SplashActivity_App.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            onAdsListner.onAdsFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        // Unlike the two other AdMob listeners in this class, opening sends
                        // nothing, so in this branch onAdsLoaded comes only from onAdLoaded after
                        // the reload that follows closing.
                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClicked() {
                            onAdsListner.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            onAdsListner.onAdsDismissed();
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

                    // Same path as when nothing is ready in AdmobFBShowIntertistialAds: report,
                    // then rebuild the Audience Network ad with a load that has no listener.
                    onAdsListner.onAllEmpty();
                    if (SplashActivity_App.FBinterstitialAd != null) {
                        SplashActivity_App.FBinterstitialAd.destroy();
                    }
                    SplashActivity_App.FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_App.FBinterstitialAd.loadAd();
                }
            }

        } catch (Exception e) {
            onAdsListner.onAllEmpty();
        }


    }

}
