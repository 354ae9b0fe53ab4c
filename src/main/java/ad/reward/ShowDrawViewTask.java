/*
 * Posted to the main handler, it replaces the slot container's content with one draw-ad view; when
 * several are posted, the last one to run stays visible.
 */
package ad.reward;

import android.view.View;

public class ShowDrawViewTask implements Runnable {
    public final DrawLoadListener listener;
    public final View view;

    public ShowDrawViewTask(DrawLoadListener loadListener, View view) {
        listener = loadListener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.adSlot.getAdContainer().removeAllViews();
        listener.adSlot.getAdContainer().addView(view);
    }
}
