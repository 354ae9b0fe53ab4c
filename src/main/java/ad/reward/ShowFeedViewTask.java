/*
 * Posted to the main handler, it replaces the slot container's content with one feed-ad view; when
 * several are posted, the last one to run stays visible.
 */
package ad.reward;

import android.view.View;

public class ShowFeedViewTask implements Runnable {
    public final FeedLoadListener listener;
    public final View view;

    public ShowFeedViewTask(FeedLoadListener loadListener, View view) {
        listener = loadListener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.adSlot.getAdContainer().removeAllViews();
        listener.adSlot.getAdContainer().addView(view);
    }
}
