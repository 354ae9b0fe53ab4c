/*
 * Replaces whatever the slot's ad container holds with one inflated ad view; UnifiedAdListener
 * posts it to the main-thread handler so these view changes run on that thread.
 */
package ad.feed.draw;

import android.view.View;

public class ContainerAttachTask implements Runnable {
    public final UnifiedAdListener listener;
    public final View view;

    public ContainerAttachTask(UnifiedAdListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.adSlot.getAdContainer().removeAllViews();
        listener.adSlot.getAdContainer().addView(view);
    }
}
