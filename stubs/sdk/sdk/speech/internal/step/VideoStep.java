// Stand-in for the voice-reading ad SDK: the goods video step (no player in the stand-in: it goes on at once).
package sdk.speech.internal.step;

import android.app.Activity;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

import sdk.speech.internal.chain.ChainStep;

public class VideoStep extends ChainStep {
    public VideoStep(Activity activity, SingleAdDetailResult ad, Object downloadHelper) {
    }

    @Override
    public void start() {
        complete();
    }
}
