// Stand-in for the CSJ ad SDK: a full-screen video ad that, once shown, plays 3 s, completes and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays no video and ignores the activity: after the show, a fixed 3 s delay reports completion
 * and close, with no skip or click.
 */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onAdClose();
        }, 3000);
    }
}
