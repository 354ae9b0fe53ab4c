// Stand-in for the voice-reading ad SDK: runs the ad page's steps one after another; a pause holds the next step until resume.
package sdk.speech.internal.chain;

import java.util.List;

public class StepChain {
    public static class State {
        public boolean complete;
    }

    public final State state = new State();
    private final List<ChainStep> steps;
    private int next;
    private boolean paused, waiting, released;

    public StepChain(List<ChainStep> steps) {
        this.steps = steps;
    }

    public void start() {
        next = 0;
        advance();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (waiting) advance();
    }

    public void release() {
        released = true;
    }

    void advance() {
        waiting = paused;
        if (paused || released) return;
        if (next == steps.size()) {
            state.complete = true;
            return;
        }
        ChainStep step = steps.get(next++);
        step.chain = this;
        step.start();
    }
}
