// Stand-in for the Baidu ad SDK: a reward video that loads on the main looper, and once shown plays 3 s, rewards and closes.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends ScreenVideoAd {
    public interface RewardVideoAdListener extends ScreenVideoAdListener {
        void onRewardVerify(boolean rewardVerify);
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(adPlaceId, listener);
        this.listener = listener;
    }

    @Override
    void played() {
        listener.onRewardVerify(true);
    }
}
