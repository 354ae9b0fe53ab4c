// Stand-in for the GDT ad SDK: a video interstitial that loads on the main looper, and once shown plays 3 s and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener media;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener l) {
        this.posId = posId;
        listener = l;
    }

    public void loadAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) { listener.onNoAD(new AdError(4001, "posId is empty")); return; }
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        main.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (media != null) media.onVideoStart();
        });
        // The interstitial closes itself 3 s after show here, while the real one stays until the
        // user closes it.
        main.postDelayed(() -> {
            if (media != null) media.onVideoComplete();
            listener.onADClosed();
        }, 3000);
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    /**
     * This stub always returns 2, while the real SDK reports the type of the ad it loaded.
     */
    public int getAdPatternType() {
        return 2;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener l) {
        media = l;
    }
}
