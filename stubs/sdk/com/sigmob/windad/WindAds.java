// Stand-in for the Sigmob ad SDK: the shared instance; startWithOptions records the options it started with.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
    }
}
