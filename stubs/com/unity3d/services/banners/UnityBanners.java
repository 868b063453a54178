// Stand-in for Unity Ads' UnityBanners: never fills; loadBanner ends in onUnityBannerError of the listener set by then.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityBanners {
    private static IUnityBannerListener bannerListener;

    private UnityBanners() {
    }

    public static void destroy() {
    }

    public static void loadBanner(Activity activity, String placementId) {
        // Posted: the app sets its listener right after this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerListener != null) {
                bannerListener.onUnityBannerError("No banner for placement " + placementId);
            }
        });
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }
}
