package ad.feed.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdRequest;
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
    public int slot;
    public String stepCodes;
    public String stepTimings;
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    public boolean callbackDone = false;

    public UnifiedInterstitialAD ad = null;
    public boolean clicked = false;
    public boolean closed = false;

    public InterstitialAd(int slot) {
        this.slot = slot;
    }

    public final void report(Activity activity, String adCode, int slot, String stepCodes, String error, String requestId, String stepTimings, String title) {
        RewardApi.uploadDataActions(activity, adCode, slot, stepCodes, error, requestId, stepTimings, title);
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

    public final void delayedRetry(FrequencyCap frequencyCap, Activity cur, long duration, int count, int max) {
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
                        frequencyCap.getSequence(), frequencyCap.getFrequency()/100d,
                        frequencyCap.getShowCount()/100d, frequencyCap.getRequestCount()/100d, frequencyCap.getLoadCount()/100d,
                        cur
                );
                int newCount = count + 1;
                delayedRetry(frequencyCap, cur, duration, newCount, max);
            }
        }, (int)(dur + 500));
    }

    @Override
    public void loadAd(String tag, String requestId, String adCode, Activity cur, FrequencyCap frequencyCap,
                       AdRequest adSlot, AdLoadManager.NextStep nextStep, List<Integer> loadCloseCounter, Map<String, Object> loadTag) {

        if (frequencyCap.getSlot().isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___" + "loadInterstitial_"+slot+"_" + "该类型代码位ID没有申请，请联系管理员");
            loadCloseCounter.add(0x01);
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
            return;
        }

        // 通知到用户，开始处理广告
        adSlot.getFullScreenVideoListener().onRequest(slot, requestId);

        clicked = false;
        closed = false;
        Date startTime = new Date();
        callbackDone = false;
        UnifiedInterstitialAD interstitialAD = null;
        // 全屏广告
        boolean bFull = frequencyCap.getDelay() == 2;
        InterstitialListener adListener = new InterstitialListener(this, loadCloseCounter, frequencyCap, adSlot, cur,
                adCode, requestId, loadTag, startTime, nextStep, bFull);
        interstitialAD = new UnifiedInterstitialAD(cur, frequencyCap.getSlot(), adListener); // 传入Activity

        this.ad = interstitialAD;

        if (bFull) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }
    }

    public static void reportEvent(InterstitialAd interstitialAd, Activity activity, String adCode, int slot, String stepCodes, String error, String requestId,
                                   String stepTimings, String title) {
        interstitialAd.report(activity, adCode, slot, stepCodes, error, requestId, stepTimings, title);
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

    public static void delayedRetry(InterstitialAd interstitialAd, FrequencyCap frequencyCap, Activity cur, long duration, int count, int max) {
        interstitialAd.delayedRetry(frequencyCap, cur, duration, count, max);
    }

    public static void recordStepOf(InterstitialAd interstitialAd, String step, Date date) {
        interstitialAd.recordStep(step, date);
    }
}
