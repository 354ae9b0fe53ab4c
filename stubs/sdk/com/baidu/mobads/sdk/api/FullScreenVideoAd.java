// Stand-in for the Baidu ad SDK: a full-screen video that loads on the main looper, and once shown plays 3 s and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends ScreenVideoAd {
    public interface FullScreenVideoAdListener extends ScreenVideoAdListener {
    }

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
        super(adPlaceId, listener);
    }
}
