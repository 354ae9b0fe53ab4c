// Stand-in for the voice-reading ad SDK: one step of the ad page; it calls complete() when done.
package sdk.speech.internal.chain;

public abstract class ChainStep {
    StepChain chain;

    public abstract void start();

    /** Hands on to the chain's next step; a step started alone has no chain. */
    protected void complete() {
        if (chain != null) chain.advance();
    }
}
