/*
 * Relays playback events of one video feed ad to the slot's render listener and manages two
 * overlay views. UnifiedAdListener creates one per video ad (pattern type 2) with the info
 * container and the time label. Every callback logs and appends 1 to the shared callbackList;
 * start shows the info container, and completion, error and stop hide the time label through
 * removeTimeText.
 */
package ad.feed.draw;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.tag.LogTags;

import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public class MediaEventCallback implements NativeADMediaListener { // 视频事件监听器
    /**
     * Supplies the shared callbackList, the loader's sdkId for log lines, and the slot whose
     * render listener receives forwarded events.
     */
    public final UnifiedAdListener listener;
    /**
     * The info container; it is made visible on video start, because for video ads binding only
     * gives it a transparent background and never changes its visibility.
     */
    public final RelativeLayout layout;
    public final TextView timeText;

    public MediaEventCallback(UnifiedAdListener listener, RelativeLayout layout, TextView timeText) {
        this.listener = listener;
        this.layout = layout;
        this.timeText = timeText;
    }

    /**
     * Appends its own 1 to callbackList, so completion, error and stop each add two entries, not
     * one.
     */
    public final void removeTimeText() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_removeTimeText");
        listener.callbackList.add(1);
        // GONE rather than INVISIBLE, so the label stops taking layout space.
        timeText.setVisibility(View.GONE);
    }

    @Override
    public void onVideoClicked() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoClicked");
        listener.callbackList.add(1);
    }

    @Override
    public void onVideoCompleted() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoCompleted");
        listener.callbackList.add(1);
        // Completion is forwarded before the label is hidden; errors and stops are not forwarded
        // at all and only hide the label.
        listener.adSlot.getExpressRenderListener().onVideoCompleted();
        removeTimeText();
    }

    @Override
    public void onVideoError(AdError error) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoError=" + error.getErrorCode() + ":" + error.getErrorMsg());
        listener.callbackList.add(1);
        removeTimeText();
    }

    @Override
    public void onVideoInit() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoInit");
        listener.callbackList.add(1);
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoLoaded=" + videoDuration);
        listener.callbackList.add(1);
    }

    @Override
    public void onVideoLoading() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoLoading");
        listener.callbackList.add(1);
    }

    @Override
    public void onVideoPause() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoPause");
        listener.callbackList.add(1);
        // Pause and resume are forwarded unconditionally, unlike clicks and exposure in
        // AdEventCallback, which depend on the callback switch.
        listener.adSlot.getExpressRenderListener().onVideoPause();
    }

    @Override
    public void onVideoReady() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoReady");
        listener.callbackList.add(1);
    }

    @Override
    public void onVideoResume() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoResume");
        listener.callbackList.add(1);
        listener.adSlot.getExpressRenderListener().onVideoResume();
    }

    @Override
    public void onVideoStart() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoStart");
        listener.callbackList.add(1);
        layout.setVisibility(View.VISIBLE);
        listener.adSlot.getExpressRenderListener().onVideoStart();
    }

    @Override
    public void onVideoStop() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onVideoStop");
        listener.callbackList.add(1);
        removeTimeText();
    }
}
