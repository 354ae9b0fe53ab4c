// Stand-in for the voice-reading ad SDK: the close control; reports the close and ends the page.
package sdk.speech.internal.handler;

import android.view.View;

import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMallActivity;

public class CloseClickListener implements View.OnClickListener {
    private final SpeechVoiceMallActivity activity;

    public CloseClickListener(SpeechVoiceMallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VoiceAdListener listener = SpeechVoiceSdk.getAdManger().getVoiceAdListener();
        if (listener != null) listener.onAdClose();
        activity.finish();
    }
}
