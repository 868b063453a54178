// Stand-in for Audience Network's NativeAdListener: the callbacks the app overrides.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
