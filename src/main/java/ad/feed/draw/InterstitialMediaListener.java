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
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoInit");
        listener.loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoLoading() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoLoading");
        listener.loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoReady(long l) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoReady="+l);
        listener.loadCloseCounter.add(0x01);
        listener.adSlot.getFullScreenVideoListener().onVideoReady();
    }

    @Override
    public void onVideoStart() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoStart");
        listener.loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoPause() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoPause");
        listener.loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoComplete() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoComplete");
        listener.loadCloseCounter.add(0x01);

        if (listener.frequencyCap.getReady()) {
            listener.adSlot.getFullScreenVideoListener().onVideoComplete();
        }
        InterstitialAd.recordStepOf(listener.interstitialAd, "4", listener.startTime);
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoError="+adError.getErrorCode()+":"+adError.getErrorMsg());
        listener.loadCloseCounter.add(0x01);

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
        InterstitialAd.reportEvent(listener.interstitialAd, listener.cur, listener.adCode, listener.interstitialAd.slot, listener.interstitialAd.stepCodes,
                adError.getErrorCode() + ":" + adError.getErrorMsg(), listener.requestId, listener.interstitialAd.stepTimings, listener.adSlot.getUserKey());
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoPageOpen");
        listener.loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoPageClose() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+listener.interstitialAd.slot+"_" + "onVideoPageClose");
        listener.loadCloseCounter.add(0x01);
    }
}
