// Stand-in for the voice-reading ad SDK: hands the reward its server answers to the app's getRewardInfo.
package sdk.speech.internal.handler;

import com.meltara.speech.reading.AdDetailBaseActivity;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import sdk.speech.internal.net.ApiClient;

public class RewardInfoCallback implements ApiClient.Callback<AdReward> {
    private final AdDetailBaseActivity activity;

    public RewardInfoCallback(AdDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(AdReward body) {
        VoiceAdListener listener = SpeechVoiceSdk.getAdManger().getVoiceAdListener();
        if (listener != null && !activity.isFinishing()) listener.getRewardInfo(0f, body);
    }
}
