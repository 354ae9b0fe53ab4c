/*
 * Passes the video playback events of a draw feed ad, and a hand-off to the next source on video
 * error, through the LoadListener it was given.
 */
package ad.loader;

import android.util.Log;

import app.ad.tag.LogTags;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Every callback appends to the shared list, and playback events are passed on to the slot's
 * express-render listener.
 */
public class VideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    public final LoadListener loadListener;

    public VideoListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onVideoLoad() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoLoad");
        // A video load is only counted and logged.
        loadListener.callbackList.add(1);
    }
    @Override
    public void onVideoError(int errorCode, int extraCode) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoError="+errorCode+":"+extraCode);
        loadListener.callbackList.add(1);
        // A video error only moves on to the next source. With no next source nothing is forwarded
        // and no step is logged or reported, unlike the load and render failure paths.
        if(loadListener.nextStep!=null) {
            // nextStepCalled is shared with LoadListener and InteractionListener, so whichever
            // failure comes first calls proceed and later ones do nothing.
            if (!loadListener.drawFeedLoader.nextStepCalled) {
                loadListener.drawFeedLoader.nextStepCalled = true;
                loadListener.nextStep.proceed();//执行下个源
            }
        }
    }
    @Override
    public void onVideoAdStartPlay() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoAdStartPlay");
        loadListener.callbackList.add(1);
        loadListener.adSlot.getExpressRenderListener().onVideoStart();
    }
    @Override
    public void onVideoAdPaused() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoAdPaused");
        loadListener.callbackList.add(1);
        loadListener.adSlot.getExpressRenderListener().onVideoPause();
    }
    @Override
    public void onVideoAdContinuePlay() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoAdContinuePlay");
        loadListener.callbackList.add(1);
        loadListener.adSlot.getExpressRenderListener().onVideoResume();
    }
    @Override
    public void onProgressUpdate(long current, long duration) {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onProgressUpdate="+"current"+current+","+"duration"+duration);
        // Progress ticks are only counted, so the list grows with every update during playback.
        loadListener.callbackList.add(1);
    }
    @Override
    public void onClickRetry() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onClickRetry");
        // Retry clicks are counted and logged but not forwarded.
        loadListener.callbackList.add(1);
    }
    @Override
    public void onVideoAdComplete() {
        Log.d(LogTags.positionHolderTag, "___"+android.os.Process.myPid()+"___"+"loadDrawFeed_"+1+"_"+"onVideoAdComplete");
        loadListener.callbackList.add(1);
        loadListener.adSlot.getExpressRenderListener().onVideoCompleted();
    }
}
