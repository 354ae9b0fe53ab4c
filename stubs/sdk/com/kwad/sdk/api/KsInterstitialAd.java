// Stand-in for the Kuaishou ad SDK: an interstitial ad that, once shown, plays 3 s and is dismissed.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows no page and ignores both arguments; show and start are posted at once, end and dismissal 3
 * s later.
 */
public class KsInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdClosed();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onSkippedAd();
    }

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
        });
        main.postDelayed(() -> {
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        }, 3000);
    }
}
