// Stand-in for Unity Ads' UnityAds: never fills, isReady() stays false, load and show end in onUnityAdsError.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    public enum FinishState {
        // no ad ever finishes here
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    private UnityAds() {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void load(String placementId) {
        fail(placementId);
    }

    public static void show(Activity activity, String placementId) {
        fail(placementId);
    }

    private static void fail(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                // Every listener gets NOT_INITIALIZED for any placement, because this stub has no
                // initialize step; the real SDK also reports other error kinds.
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "No ad for placement " + placementId);
            }
        });
    }
}
