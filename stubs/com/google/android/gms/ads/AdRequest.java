// Stand-in for Google Mobile Ads' AdRequest: built and passed to loads, which never fill here.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load of these stand-ins fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
