// Stand-in for the voice-reading ad SDK: shows the page's background.
package sdk.speech.internal.step;

import android.view.View;

import sdk.speech.internal.chain.ChainStep;

public class BackgroundStep extends ChainStep {
    private final View background;

    public BackgroundStep(View background) {
        this.background = background;
    }

    @Override
    public void start() {
        background.setVisibility(View.VISIBLE);
        complete();
    }
}
