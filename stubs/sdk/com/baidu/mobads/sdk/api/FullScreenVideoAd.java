// Stand-in for the Baidu ad SDK: a full-screen video that loads on the main looper, and once shown plays 3 s and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FullScreenVideoAd {
    public interface FullScreenVideoAdListener extends ScreenVideoAdListener {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener) {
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
            listener.onAdClose(1f);
        }, 3000);
    }
}
