// Stand-in for the Baidu ad SDK: what its full-screen and reward videos share. A video loads on the main looper, and once shown plays 3 s and closes.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class ScreenVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final ScreenVideoAdListener listener;

    ScreenVideoAd(String adPlaceId, ScreenVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) { listener.onAdFailed("adPlaceId is empty"); return; }
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show() {
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            listener.playCompletion();
            played();
            listener.onAdClose(1f);
        }, 3000);
    }

    // Between the end of play and the close.
    void played() {
    }
}
