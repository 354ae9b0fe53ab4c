// Stand-in for the Sigmob ad SDK: a reward video that loads on the main looper, and once shown plays 3 s, rewards and closes.
package com.sigmob.windad.rewardVideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        placementId = request.getPlacementId();
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) { listener.onRewardAdLoadError(new WindAdError(-1, "placementId is empty"), placementId); return; }
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    /**
     * Nothing plays here: 3 s after show the reward is always granted and the ad closes, with no
     * user action needed.
     */
    public void show(HashMap<String, String> options) {
        main.post(() -> listener.onRewardAdPlayStart(placementId));
        main.postDelayed(() -> {
            listener.onRewardAdPlayEnd(placementId);
            listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
            listener.onRewardAdClosed(placementId);
        }, 3000);
    }
}
