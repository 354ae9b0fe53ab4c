// Stand-in for the voice-reading ad SDK: the guide to the record button; with playGuide it shows the start guide, then goes on.
package sdk.speech.internal.step;

import android.view.View;

import com.meltara.speech.voicereadsdk.bean.resp.PageConfig;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import sdk.speech.internal.chain.ChainStep;
import sdk.speech.internal.media.MediaHelper;
import sdk.speech.internal.util.GuideController;

public class GuideStep extends ChainStep {
    private final boolean playGuide;
    private final View startGuide;

    public GuideStep(boolean autoPlay, boolean playGuide, GuideController guide, View startMask, View firstMask, View secondMask,
                     View startGuide, View first, View firstIcon, View second, View secondIcon, View third, View thirdIcon,
                     XlxVoiceCustomVoiceImage record, MediaHelper media, SingleAdDetailResult ad, PageConfig config) {
        this.playGuide = playGuide;
        this.startGuide = startGuide;
    }

    @Override
    public void start() {
        if (playGuide) startGuide.setVisibility(View.VISIBLE);
        complete();
    }
}
