// Stand-in for Audience Network's AudienceNetworkAds: initialising does nothing, as no ad is ever served here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
