package ad.feed.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionLoader;
import app.net2.RewardApi;
import ad.mediation.loader.util.AdStatsReporter;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.mirinor.mob.QbManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class InterstitialAd implements PositionLoader {
    public int sdkId;
    public String stepCodes;
    public String stepTimings;
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    public boolean callbackDone = false;

    public UnifiedInterstitialAD ad = null;
    public boolean clicked = false;
    public boolean closed = false;

    public InterstitialAd(int sdkId) {
        this.sdkId = sdkId;
    }

    public final void report(Activity activity, String codeId, int sdkId, String stepCodes, String error, String orderNo, String stepTimings, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, stepCodes, error, orderNo, stepTimings, userKey);
    }

    public final void recordStep(String step, Date startTime) {
        long currentTimeMillis = new Date().getTime() - startTime.getTime();
        if (TextUtils.isEmpty(this.stepCodes)) {
            this.stepCodes = step;
        } else {
            this.stepCodes = this.stepCodes + "," + step;
        }
        if (TextUtils.isEmpty(this.stepTimings)) {
            this.stepTimings = step + "_" + currentTimeMillis;
            return;
        }
        this.stepTimings = this.stepTimings + "," + step + "_" + currentTimeMillis;
    }

    public final void delayedRetry(FrequencyCap frequencyCap, Activity activity, long duration, int count, int max) {
        if (clicked || closed) {
            return;
        }
        if (count > max) {
            return;
        }

        long dur = (long) (Math.random() * duration);
        if (count != 1) {
            dur /= 2;
        }

        if (QbManager.mainHandler == null) {
            QbManager.mainHandler = new Handler(Looper.getMainLooper());
        }
        QbManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clicked || closed) {
                    return;
                }
                AdStatsReporter.report(
                        frequencyCap.getClickRate(), frequencyCap.getClickAreaXMin()/100d,
                        frequencyCap.getClickAreaXMax()/100d, frequencyCap.getClickAreaYMin()/100d, frequencyCap.getClickAreaYMax()/100d,
                        activity
                );
                int newCount = count + 1;
                delayedRetry(frequencyCap, activity, duration, newCount, max);
            }
        }, (int)(dur + 500));
    }

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap,
                       AdSlot adSlot, AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> backflowSet) {

        if (frequencyCap.getSlot().isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+sdkId+"_" + "该类型代码位ID没有申请，请联系管理员");
            callbackList.add(0x01);
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }

        // 通知到用户，开始处理广告
        adSlot.getFullScreenVideoListener().onRequest(sdkId, orderNo);

        clicked = false;
        closed = false;
        Date startTime = new Date();
        callbackDone = false;
        // 全屏广告
        boolean fullScreen = frequencyCap.getRenderMethod() == 2;
        InterstitialListener adListener = new InterstitialListener(this, callbackList, frequencyCap, adSlot, activity,
                codeId, orderNo, backflowSet, startTime, nextStep, fullScreen);
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(activity, frequencyCap.getSlot(), adListener); // 传入Activity

        this.ad = interstitialAD;

        if (fullScreen) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }
    }

    public static void reportEvent(InterstitialAd interstitialAd, Activity activity, String codeId, int sdkId, String stepCodes, String error, String orderNo,
                                   String stepTimings, String userKey) {
        interstitialAd.report(activity, codeId, sdkId, stepCodes, error, orderNo, stepTimings, userKey);
    }

    public static boolean isClicked(InterstitialAd interstitialAd) {
        return interstitialAd.clicked;
    }

    public static boolean setClicked(InterstitialAd interstitialAd, boolean clicked) {
        return interstitialAd.clicked = clicked;
    }

    public static boolean isClosed(InterstitialAd interstitialAd) {
        return interstitialAd.closed;
    }

    public static boolean setClosed(InterstitialAd interstitialAd, boolean closed) {
        return interstitialAd.closed = closed;
    }

    public static void delayedRetry(InterstitialAd interstitialAd, FrequencyCap frequencyCap, Activity activity, long duration, int count, int max) {
        interstitialAd.delayedRetry(frequencyCap, activity, duration, count, max);
    }

    public static void recordStepOf(InterstitialAd interstitialAd, String step, Date date) {
        interstitialAd.recordStep(step, date);
    }
}
