// Stand-in for the voice-reading ad SDK: shows the ad's content and its tag.
package sdk.speech.internal.step;

import android.view.View;
import android.widget.TextView;

import sdk.speech.internal.chain.ChainStep;

public class AdInfoStep extends ChainStep {
    private final View adInfo, content, tag;

    public AdInfoStep(View adInfo, TextView content, View tag) {
        this.adInfo = adInfo;
        this.content = content;
        this.tag = tag;
    }

    @Override
    public void start() {
        adInfo.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        tag.setVisibility(View.VISIBLE);
        complete();
    }
}
