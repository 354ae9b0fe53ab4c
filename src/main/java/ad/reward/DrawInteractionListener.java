/*
 * Passes the KsAdSDK's draw-ad events for one loaded ad to the slot's express render listener,
 * records each event in the shared callback list, and sends step reports through the owning
 * loader. All request context is read through the DrawLoadListener it was created with, so every
 * ad from one load shares the same loader flags and step strings.
 */
package ad.reward;

import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;

import com.kwad.sdk.api.KsDrawAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * 广告交互的监听器
 */
public class DrawInteractionListener implements KsDrawAd.AdInteractionListener {
    /**
     * Source of the slot, activity, IDs, callback list and loader for every event handled here.
     */
    public final DrawLoadListener listener;

    public DrawInteractionListener(DrawLoadListener loadListener) {
        listener = loadListener;
    }

    @Override
    public void onAdClicked() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onAdClicked");
        // One entry is added to the shared callback list per SDK event, here and in each handler
        // below.
        listener.callbackList.add(1);
        // The click reaches the slot's listener only while the callback switch is on. The click
        // report below is sent once per loader either way.
        if (listener.frequencyCap.getCallbackSwitch()) {
            listener.adSlot.getExpressRenderListener().onAdClick();
        }
        if (!listener.loader.reportedFlags[2]) {
            listener.loader.reportedFlags[2] = true;
            listener.loader.report(listener.activity, listener.codeId, SdkType.TYPE_KS.getValue(), "5", "", listener.orderNo, "", listener.adSlot.getUserKey());
        }
    }

    @Override
    public void onAdShow() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onAdShow");

        listener.callbackList.add(1);

        // Step "3" is added and a report with the full step strings is sent on every show, whether
        // or not onRenderSuccess was called.
        if (listener.frequencyCap.getCallbackSwitch())
            listener.adSlot.getExpressRenderListener().onRenderSuccess();
        listener.loader.addStep("3", listener.startDate);

        listener.loader.report(listener.activity, listener.codeId, SdkType.TYPE_KS.getValue(), listener.loader.stepIds, "", listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());
    }

    @Override
    public void onVideoPlayEnd() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onVideoPlayEnd");
        listener.callbackList.add(1);
        // Video events go to the render listener without checking the callback switch, unlike
        // clicks and shows.
        listener.adSlot.getExpressRenderListener().onVideoCompleted();
    }

    @Override
    public void onVideoPlayError() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onVideoPlayError");
        listener.callbackList.add(1);
        // A play error follows the load-failure rules: the first failure of the load hands off to
        // nextStep, and with no nextStep the slot gets onError at most once. Step "7" and the
        // error report are sent on every play error.
        if (listener.nextStep != null && !listener.loader.nextStepCalled) {
            listener.loader.nextStepCalled = true;
            listener.nextStep.proceed();
        } else if (listener.nextStep == null && !listener.loader.reportedFlags[0]) {
            listener.loader.reportedFlags[0] = true;
            listener.adSlot.getExpressRenderListener().onError("onVideoPlayError:视频播放错误");
        }
        listener.loader.addStep("7", listener.startDate);
        listener.loader.report(listener.activity, listener.codeId, SdkType.TYPE_KS.getValue(), listener.loader.stepIds, "onVideoPlayError:视频播放错误", listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());
    }

    @Override
    public void onVideoPlayPause() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onVideoPlayPause");
        listener.callbackList.add(1);
        listener.adSlot.getExpressRenderListener().onVideoPause();
    }

    @Override
    public void onVideoPlayResume() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onVideoPlayResume");
        listener.callbackList.add(1);
        listener.adSlot.getExpressRenderListener().onVideoResume();
    }

    @Override
    public void onVideoPlayStart() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onVideoPlayStart");
        listener.callbackList.add(1);
        listener.adSlot.getExpressRenderListener().onVideoStart();
    }
}
