// Stand-in for the Baidu ad SDK: a splash ad that loads on the main looper, shows a placeholder in the given container and ends by itself 3 s later.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final SplashAdListener listener;

    public SplashAd(Context context, String adPlaceId, SplashAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) listener.onAdFailed("adPlaceId is empty");
            else listener.onADLoaded();
        });
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Ad");
        container.addView(view);
        if (!(listener instanceof SplashInteractionListener)) return;
        SplashInteractionListener l = (SplashInteractionListener) listener;
        main.post(l::onAdPresent);
        main.postDelayed(l::onAdDismissed, 3000);
    }
}
