/*
 * Runs on the main thread through QbManager.mainHandler and swaps the slot container's contents
 * for the rendered ad view.
 */
package ad.loader;

import android.view.View;

public class ViewAttacher implements Runnable {
    public final InteractionListener interactionListener;
    public final View view;

    public ViewAttacher(InteractionListener interactionListener, View view) {
        this.interactionListener = interactionListener;
        this.view = view;
    }

    @Override
    public void run() {
        // Clearing the container first leaves this view as its only child.
        interactionListener.loadListener.adSlot.getAdContainer().removeAllViews();
        interactionListener.loadListener.adSlot.getAdContainer().addView(view);
    }
}
