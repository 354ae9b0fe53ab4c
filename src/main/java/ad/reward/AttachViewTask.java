/*
 * Runs on the main thread to swap the splash ad view into the listener's ad slot container, first
 * clearing whatever the container held.
 */
package ad.reward;

import android.view.View;

public class AttachViewTask implements Runnable {
    public final SplashLoadListener loadListener;
    public final View view;

    public AttachViewTask(SplashLoadListener loadListener, View view) {
        this.loadListener = loadListener;
        this.view = view;
    }

    @Override
    public void run() {
        this.loadListener.adSlot.getAdContainer().removeAllViews();
        this.loadListener.adSlot.getAdContainer().addView(this.view);
    }
}
