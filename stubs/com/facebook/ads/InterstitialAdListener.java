// Stand-in for Audience Network's InterstitialAdListener: the callbacks the app overrides.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
