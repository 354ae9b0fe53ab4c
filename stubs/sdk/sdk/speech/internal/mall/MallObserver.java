// Stand-in for the voice-reading ad SDK: watches the page for goods events (none arise in the stand-in).
package sdk.speech.internal.mall;

import android.app.Activity;

public class MallObserver {
    public MallObserverCallback callback;
    private Activity activity;

    public void register(Activity activity) {
        this.activity = activity;
    }

    void unregister() {
        activity = null;
    }
}
