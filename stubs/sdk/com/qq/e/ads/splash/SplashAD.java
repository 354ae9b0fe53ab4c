// Stand-in for the GDT ad SDK: a splash ad that loads on the main looper and, once shown in a container, counts down 3 s and is dismissed.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener l, int fetchDelay) {
        this.posId = posId;
        listener = l;
    }

    public void fetchAdOnly() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) listener.onNoAD(new AdError(4001, "posId is empty"));
            else listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
        });
    }

    public void showAd(ViewGroup container) {
        TextView text = new TextView(container.getContext());
        text.setText("Ad");
        container.addView(text);
        main.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long left = 3000; left > 0; left -= 1000) {
            long l = left;
            main.postDelayed(() -> listener.onADTick(l), 3000 - l);
        }
        main.postDelayed(listener::onADDismissed, 3000);
    }
}
