package ad.feed.draw;

import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    public final InterstitialListener listener;

    public InterstitialMediaListener(InterstitialListener interstitialListener) {
        this.listener = interstitialListener;
    }

    @Override
    public void onVideoInit() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoInit");
        listener.callbackList.add(0x01);
    }

    @Override
    public void onVideoLoading() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoLoading");
        listener.callbackList.add(0x01);
    }

    @Override
    public void onVideoReady(long videoDuration) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoReady="+videoDuration);
        listener.callbackList.add(0x01);
        listener.adSlot.getFullScreenVideoListener().onVideoReady();
    }

    @Override
    public void onVideoStart() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoStart");
        listener.callbackList.add(0x01);
    }

    @Override
    public void onVideoPause() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoPause");
        listener.callbackList.add(0x01);
    }

    @Override
    public void onVideoComplete() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoComplete");
        listener.callbackList.add(0x01);

        if (listener.frequencyCap.getCallbackSwitch()) {
            listener.adSlot.getFullScreenVideoListener().onVideoComplete();
        }
        InterstitialAd.recordStepOf(listener.interstitialAd, "4", listener.startTime);
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoError="+adError.getErrorCode()+":"+adError.getErrorMsg());
        listener.callbackList.add(0x01);

        if (listener.nextStep != null) {
            if (!listener.interstitialAd.callbackDone) {
                listener.interstitialAd.callbackDone = true;
                listener.nextStep.proceed();
            }
        } else if (!listener.interstitialAd.reportedFlags[0]) {
            listener.interstitialAd.reportedFlags[0] = true;
            listener.adSlot.getFullScreenVideoListener().onError(adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        InterstitialAd.recordStepOf(listener.interstitialAd, "7", listener.startTime);
        InterstitialAd.reportEvent(listener.interstitialAd, listener.activity, listener.codeId, listener.interstitialAd.sdkId, listener.interstitialAd.stepCodes,
                adError.getErrorCode() + ":" + adError.getErrorMsg(), listener.orderNo, listener.interstitialAd.stepTimings, listener.adSlot.getUserKey());
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoPageOpen");
        listener.callbackList.add(0x01);
    }

    @Override
    public void onVideoPageClose() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.sdkId+"_" + "onVideoPageClose");
        listener.callbackList.add(0x01);
    }
}
