// Stand-in for the Sigmob ad SDK: a splash ad that loads on the main looper, shows a placeholder in the given container and closes by itself 3 s later.
package com.sigmob.windad.Splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        placementId = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) listener.onSplashAdLoadFail(new WindAdError(-1, "placementId is empty"), placementId);
            else listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Ad");
        container.addView(view);
        main.post(() -> listener.onSplashAdShow(placementId));
        main.postDelayed(() -> listener.onSplashAdClose(placementId), 3000);
    }
}
