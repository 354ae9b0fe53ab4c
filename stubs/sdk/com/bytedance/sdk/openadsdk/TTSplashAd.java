// Stand-in for the CSJ ad SDK: a splash ad whose view reports its show once attached and ends by itself 3 s later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public View getSplashView() {
        return TTAdNative.placeholder(context, v -> {
            if (listener == null) return;
            listener.onAdShow(v, 0);
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOver, 3000);
        });
    }
}
