// Stand-in for the Kuaishou ad SDK: a splash ad whose view starts showing once attached and ends by itself 3 s later.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowEnd();
        void onAdShowError(int code, String msg);
        void onAdShowStart();
        void onDownloadTipsDialogCancel();
        void onDownloadTipsDialogDismiss();
        void onDownloadTipsDialogShow();
        void onSkippedAd();
    }

    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener l) {
        return KsLoadManager.placeholder(context, () -> {
            l.onAdShowStart();
            new Handler(Looper.getMainLooper()).postDelayed(l::onAdShowEnd, 3000);
        });
    }
}
