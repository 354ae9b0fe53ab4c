package ad.feed.draw;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdRequest;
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

    public final List loadCloseCounter;
    public final FrequencyCap frequencyCap;
    public final AdRequest adSlot;
    public final Activity cur;
    public final String adCode;
    public final String requestId;
    public final Map loadTag;
    public final Date startTime;
    public final AdLoadManager.NextStep nextStep;
    public final boolean bFull;

    public InterstitialListener(InterstitialAd interstitialAd, List loadCloseCounter, FrequencyCap frequencyCap, AdRequest adSlot, Activity cur, String adCode, String requestId, Map loadTag, Date startTime, AdLoadManager.NextStep nextStep, boolean bFull) {
        this.interstitialAd = interstitialAd;
        this.loadCloseCounter = loadCloseCounter;
        this.frequencyCap = frequencyCap;
        this.adSlot = adSlot;
        this.cur = cur;
        this.adCode = adCode;
        this.requestId = requestId;
        this.loadTag = loadTag;
        this.startTime = startTime;
        this.nextStep = nextStep;
        this.bFull = bFull;
    }

    @Override
    public void onADReceive() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADReceive");
        loadCloseCounter.add(0x01);
    }

    @Override
    public void onVideoCached() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onVideoCached");
        loadCloseCounter.add(0x01);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onNoAD="+adError.getErrorCode()+":"+adError.getErrorMsg());
        loadCloseCounter.add(0x01);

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

        InterstitialAd.reportEvent(interstitialAd, cur, adCode, interstitialAd.slot, interstitialAd.stepCodes, adError.getErrorCode() + ":" + adError.getErrorMsg(),
                requestId, interstitialAd.stepTimings, adSlot.getUserKey());

        ActivityHelper.setLoading(cur, false);

        PositionFactory.reinitNetwork(cur, adError.getErrorCode());
    }

    @Override
    public void onADExposure() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADExposure");
        loadCloseCounter.add(0x01);

        if (frequencyCap.getReady()) {
            adSlot.getFullScreenVideoListener().onAdShow();
        }

        InterstitialAd.recordStepOf(interstitialAd, "3", startTime);
        InterstitialAd.reportEvent(interstitialAd, cur, adCode, interstitialAd.slot, interstitialAd.stepCodes, "", requestId, interstitialAd.stepTimings, adSlot.getUserKey());

        ActivityHelper.setLoading(cur, false);

        InterstitialAd.delayedRetry(interstitialAd, frequencyCap, cur, 2000L, 1, (int)(Math.random() * 6 + 1));
    }

    @Override
    public void onADClicked() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADClicked");
        loadCloseCounter.add(0x01);

        if (frequencyCap.getReady()) {
            adSlot.getFullScreenVideoListener().onAdClick();
        }

        if (!interstitialAd.reportedFlags[2]) {
            interstitialAd.reportedFlags[2] = true;
            InterstitialAd.reportEvent(interstitialAd, cur, adCode, interstitialAd.slot, "5", "", requestId, "", adSlot.getUserKey());
        }

        // 这个回调，首先结束重试
        InterstitialAd.setClicked(interstitialAd, true);
    }

    @Override
    public void onADLeftApplication() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADLeftApplication");
        loadCloseCounter.add(0x01);
    }

    @Override
    public void onADOpened() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADOpened");
        loadCloseCounter.add(0x01);
    }

    @Override
    public void onADClosed() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onADClosed");
        loadCloseCounter.add(0x01);

        adSlot.getFullScreenVideoListener().onDismiss();
        ActivityHelper.setLoading(cur, false);

        if (interstitialAd.ad != null) {
            interstitialAd.ad.destroy();
        }

        InterstitialAd.setClosed(interstitialAd, true);

        PositionFactory.handleBackflow(loadTag, cur);
    }

    @Override
    public void onRenderSuccess() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onRenderSuccess");
        loadCloseCounter.add(0x01);

        InterstitialAd.recordStepOf(interstitialAd, "1", startTime);

        if (!AdLoadManager.isDirectDownload(cur.getApplicationContext())) {
            interstitialAd.ad.setDownloadConfirmListener(DownloadConfirm.LISTENER);
        }

        // 2 为视频素材
        if (interstitialAd.ad.getAdPatternType() == 2) {
            interstitialAd.ad.setMediaListener(new InterstitialMediaListener(this));
        }

        if (bFull) {
            interstitialAd.ad.showFullScreenAD(cur);
        } else {
            interstitialAd.ad.show();
        }

        ActivityHelper.setLoading(cur, false);
    }

    @Override
    public void onRenderFail() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+interstitialAd.slot+"_" + "onRenderFail");
        loadCloseCounter.add(0x01);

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
        InterstitialAd.reportEvent(interstitialAd, cur, adCode, interstitialAd.slot, interstitialAd.stepCodes, "错误:渲染失败", requestId, interstitialAd.stepTimings, adSlot.getUserKey());
    }
}
