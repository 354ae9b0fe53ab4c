// Stand-in for the voice-reading ad SDK: what the goods observer reports to (its controller).
package sdk.speech.internal.mall;

public class MallObserverCallback {
    public final MallController controller;

    public MallObserverCallback(MallController controller) {
        this.controller = controller;
    }
}
