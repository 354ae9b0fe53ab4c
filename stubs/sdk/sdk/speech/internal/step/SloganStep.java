// Stand-in for the voice-reading ad SDK: the page's first step, showing the ad's header and the slogan guide.
package sdk.speech.internal.step;

import android.app.Activity;
import android.view.View;

import sdk.speech.internal.chain.ChainStep;
import sdk.speech.internal.media.MediaHelper;

public class SloganStep extends ChainStep {
    private final View adInfo, guide;

    public SloganStep(Activity activity, View adInfo, View guide, View left, View center, View right, MediaHelper media, String audio) {
        this.adInfo = adInfo;
        this.guide = guide;
    }

    @Override
    public void start() {
        adInfo.setVisibility(View.VISIBLE);
        guide.setVisibility(View.VISIBLE);
        complete();
    }
}
