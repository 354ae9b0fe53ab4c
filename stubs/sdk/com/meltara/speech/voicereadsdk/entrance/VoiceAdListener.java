// Stand-in for the voice-reading ad SDK: the show callbacks of a voice ad.
package com.meltara.speech.voicereadsdk.entrance;

import com.meltara.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {
    AdReward getRewardInfo(float score, AdReward reward);
    void onAdShow();
    void onAdClose();
    void onRewardVerify(String rewardName, float rewardAmount);
    void onAdError(int code);
}
