// Stand-in for the voice-reading ad SDK: the reading step; shows the slogan to read and completes after a short countdown on the close control.
package sdk.speech.internal.read;

import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMallActivity;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import sdk.speech.internal.chain.ChainStep;
import sdk.speech.internal.mall.MallController;
import sdk.speech.internal.util.GuideController;

public class VoiceReadStep extends ChainStep {
    static final int READ_SECONDS = 3;
    private final View content, contentMask;
    private final CountDownTextView countDown;

    public VoiceReadStep(SpeechVoiceMallActivity activity, MallController mall, SingleAdDetailResult ad, XlxVoiceCustomVoiceImage record,
                         TextView tip, GuideController guide, TextView content, View contentMask, CountDownTextView countDown) {
        this.content = content;
        this.contentMask = contentMask;
        this.countDown = countDown;
    }

    @Override
    public void start() {
        content.setVisibility(View.VISIBLE);
        contentMask.setVisibility(View.VISIBLE);
        countDown.start(READ_SECONDS, this::complete);
    }
}
