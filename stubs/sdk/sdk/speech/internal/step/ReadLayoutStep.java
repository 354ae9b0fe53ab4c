// Stand-in for the voice-reading ad SDK: shows the reading area, and the close control when the ad allows it, after its delay.
package sdk.speech.internal.step;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

import sdk.speech.internal.chain.ChainStep;

public class ReadLayoutStep extends ChainStep {
    private final View readLayout, closeSubtitle, closeButton;
    private final boolean showClose;
    private final int delaySecondClose;

    public ReadLayoutStep(View readLayout, XlxVoiceCustomVoiceImage record, TextView tip, TextView closeSubtitle,
                          CountDownTextView closeButton, boolean showClose, int delaySecondClose, SingleAdDetailResult ad) {
        this.readLayout = readLayout;
        this.closeSubtitle = closeSubtitle;
        this.closeButton = closeButton;
        this.showClose = showClose;
        this.delaySecondClose = delaySecondClose;
    }

    @Override
    public void start() {
        readLayout.setVisibility(View.VISIBLE);
        closeSubtitle.setVisibility(View.VISIBLE);
        if (showClose) new Handler(Looper.getMainLooper())
                .postDelayed(() -> closeButton.setVisibility(View.VISIBLE), delaySecondClose * 1000L);
        complete();
    }
}
