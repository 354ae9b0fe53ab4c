// Stand-in for the GDT ad SDK: a banner view that loads a placeholder on the main looper (an error before init) and is exposed once loaded and attached.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean received, exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener l) {
        super(activity);
        this.posId = posId;
        listener = l;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    /**
     * This stub makes no ad request: it adds a text view reading "Ad" on the main looper, while
     * the real banner fetches an ad for the position id.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) { listener.onNoAD(new AdError(4001, "posId is empty")); return; }
            if (GDTAdSdk.appId == null) { listener.onNoAD(new AdError(2003, "SDK not initialised")); return; }
            TextView text = new TextView(getContext());
            text.setText("Ad");
            addView(text);
            received = true;
            listener.onADReceive();
            if (isAttachedToWindow()) expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (received) expose();
    }

    private void expose() {
        if (exposed) return;
        exposed = true;
        listener.onADExposure();
    }
}
