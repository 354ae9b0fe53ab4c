package ad.feed.draw;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;
import ad.mediation.loader.util.ActivityHelper;
import ad.mediation.loader.util.DownloadConfirm;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class InterstitialListener implements UnifiedInterstitialADListener {
    public final InterstitialAd interstitialAd;

    public final List callbackList;
    public final FrequencyCap frequencyCap;
    public final AdSlot adSlot;
    public final Activity activity;
    public final String codeId;
    public final String orderNo;
    public final Map backflowSet;
    public final Date startTime;
    public final AdLoadManager.NextStep nextStep;
    public final boolean fullScreen;

    public InterstitialListener(InterstitialAd interstitialAd, List callbackList, FrequencyCap frequencyCap, AdSlot adSlot, Activity activity, String codeId, String orderNo, Map backflowSet, Date startTime, AdLoadManager.NextStep nextStep, boolean fullScreen) {
        this.interstitialAd = interstitialAd;
        this.callbackList = callbackList;
        this.frequencyCap = frequencyCap;
        this.adSlot = adSlot;
        this.activity = activity;
        this.codeId = codeId;
        this.orderNo = orderNo;
        this.backflowSet = backflowSet;
        this.startTime = startTime;
        this.nextStep = nextStep;
        this.fullScreen = fullScreen;
    }

    @Override
    public void onADReceive() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADReceive");
        callbackList.add(0x01);
    }

    @Override
    public void onVideoCached() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onVideoCached");
        callbackList.add(0x01);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onNoAD="+adError.getErrorCode()+":"+adError.getErrorMsg());
        callbackList.add(0x01);

        if (nextStep != null) {
            if (!interstitialAd.callbackDone) {
                interstitialAd.callbackDone = true;
                nextStep.proceed();
            }
        } else if (!interstitialAd.reportedFlags[0]) {
            interstitialAd.reportedFlags[0] = true;
            adSlot.getFullScreenVideoListener().onError(adError.getErrorCode() + ":" + adError.getErrorMsg().replace("优量汇", ""));
            InterstitialAd.recordStepOf(interstitialAd, "1,7", startTime);
        }
        if (!interstitialAd.reportedFlags[0]) {
            InterstitialAd.recordStepOf(interstitialAd, "7", startTime);
        }

        InterstitialAd.reportEvent(interstitialAd, activity, codeId, interstitialAd.sdkId, interstitialAd.stepCodes, adError.getErrorCode() + ":" + adError.getErrorMsg(),
                orderNo, interstitialAd.stepTimings, adSlot.getUserKey());

        ActivityHelper.setLoading(activity, false);

        PositionFactory.reinitNetwork(activity, adError.getErrorCode());
    }

    @Override
    public void onADExposure() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADExposure");
        callbackList.add(0x01);

        if (frequencyCap.getCallbackSwitch()) {
            adSlot.getFullScreenVideoListener().onAdShow();
        }

        InterstitialAd.recordStepOf(interstitialAd, "3", startTime);
        InterstitialAd.reportEvent(interstitialAd, activity, codeId, interstitialAd.sdkId, interstitialAd.stepCodes, "", orderNo, interstitialAd.stepTimings, adSlot.getUserKey());

        ActivityHelper.setLoading(activity, false);

        InterstitialAd.delayedRetry(interstitialAd, frequencyCap, activity, 2000L, 1, (int)(Math.random() * 6 + 1));
    }

    @Override
    public void onADClicked() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADClicked");
        callbackList.add(0x01);

        if (frequencyCap.getCallbackSwitch()) {
            adSlot.getFullScreenVideoListener().onAdClick();
        }

        if (!interstitialAd.reportedFlags[2]) {
            interstitialAd.reportedFlags[2] = true;
            InterstitialAd.reportEvent(interstitialAd, activity, codeId, interstitialAd.sdkId, "5", "", orderNo, "", adSlot.getUserKey());
        }

        // 这个回调，首先结束重试
        InterstitialAd.setClicked(interstitialAd, true);
    }

    @Override
    public void onADLeftApplication() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADLeftApplication");
        callbackList.add(0x01);
    }

    @Override
    public void onADOpened() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADOpened");
        callbackList.add(0x01);
    }

    @Override
    public void onADClosed() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onADClosed");
        callbackList.add(0x01);

        adSlot.getFullScreenVideoListener().onDismiss();
        ActivityHelper.setLoading(activity, false);

        if (interstitialAd.ad != null) {
            interstitialAd.ad.destroy();
        }

        InterstitialAd.setClosed(interstitialAd, true);

        PositionFactory.handleBackflow(backflowSet, activity);
    }

    @Override
    public void onRenderSuccess() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onRenderSuccess");
        callbackList.add(0x01);

        InterstitialAd.recordStepOf(interstitialAd, "1", startTime);

        if (!AdLoadManager.isDirectDownload(activity.getApplicationContext())) {
            interstitialAd.ad.setDownloadConfirmListener(DownloadConfirm.LISTENER);
        }

        // 2 为视频素材
        if (interstitialAd.ad.getAdPatternType() == 2) {
            interstitialAd.ad.setMediaListener(new InterstitialMediaListener(this));
        }

        if (fullScreen) {
            interstitialAd.ad.showFullScreenAD(activity);
        } else {
            interstitialAd.ad.show();
        }

        ActivityHelper.setLoading(activity, false);
    }

    @Override
    public void onRenderFail() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.sdkId+"_" + "onRenderFail");
        callbackList.add(0x01);

        if (nextStep != null) {
            if (!interstitialAd.callbackDone) {
                interstitialAd.callbackDone = true;
                nextStep.proceed();
            }
        } else if (!interstitialAd.reportedFlags[0]) {
            interstitialAd.reportedFlags[0] = true;
            adSlot.getFullScreenVideoListener().onError("错误:渲染失败");
        }
        InterstitialAd.recordStepOf(interstitialAd, "7", startTime);
        InterstitialAd.reportEvent(interstitialAd, activity, codeId, interstitialAd.sdkId, interstitialAd.stepCodes, "错误:渲染失败", orderNo, interstitialAd.stepTimings, adSlot.getUserKey());
    }
}
