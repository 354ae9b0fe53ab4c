// Stand-in for the voice-reading ad SDK: the step after reading; reports the reward to the app and shows it.
package sdk.speech.internal.step;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;

import sdk.speech.internal.chain.ChainStep;

public class RewardStep extends ChainStep {
    private final Activity activity;
    private final View rewardView;
    private final TextView rewardTip;

    public RewardStep(Activity activity, View root, View packageView, TextView closeSubtitle, View rewardView, TextView rewardTip) {
        this.activity = activity;
        this.rewardView = rewardView;
        this.rewardTip = rewardTip;
    }

    @Override
    public void start() {
        VoiceAdListener listener = SpeechVoiceSdk.getAdManger().getVoiceAdListener();
        if (listener != null && !activity.isFinishing()) listener.onRewardVerify(rewardTip.getText().toString(), 1f);
        rewardView.setVisibility(View.VISIBLE);
        rewardTip.setVisibility(View.VISIBLE);
        complete();
    }
}
