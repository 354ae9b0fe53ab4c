package app.ad.mediation.sigmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;

import com.mirinor.mob.QbManager;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Sigmob splash (sdkId 4): loads, then shows into the slot's container. No watchdog covers Sigmob,
 * so every failure goes to nextStep or the slot listener from here.
 */
public class SplashAd2 implements PositionLoader {
    private Activity activity;
    private String orderNo, codeId, steps = "", stepLog = "";
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private Date start;
    private boolean callbackFired, errorReported, clickReported, skipped;
    private WindSplashAD splashAd;

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot2 adSlot,
                       AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> posMap) {
        if (frequencyCap.getSlot().isEmpty()) {
            log("该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null) nextStep.proceed();
            return;
        }
        this.activity = activity;
        this.orderNo = orderNo;
        this.codeId = codeId;
        this.adSlot = adSlot;
        this.nextStep = nextStep;
        start = new Date();
        QbManager.SplashListener listener = adSlot.getLoadListener();
        splashAd = new WindSplashAD(new WindSplashAdRequest(frequencyCap.getSlot(), null, null), new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                log("onSplashAdLoadSuccess");
                callbackList.add(1);
                step("1");
                if (activity.isFinishing()) {
                    fail("加载失败:容器页面不存在");
                    return;
                }
                if (QbManager.mainHandler == null) QbManager.mainHandler = new Handler(Looper.getMainLooper());
                QbManager.mainHandler.post(() -> {
                    adSlot.getAdContainer().removeAllViews();
                    splashAd.show(adSlot.getAdContainer());
                });
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                log("onSplashAdLoadFail=" + error.getErrorCode() + ":" + error.getMessage());
                callbackList.add(1);
                fail(error.getErrorCode() + ":" + error.getMessage());
                PositionFactory.reinitNetwork(activity, error.getErrorCode());
            }

            @Override
            public void onSplashAdShow(String placementId) {
                log("onSplashAdShow");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onAdShow();
                adSlot.getChecks().add(true);
                step("3");
                upload(steps, "", stepLog);
            }

            @Override
            public void onSplashAdClick(String placementId) {
                log("onSplashAdClick");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onAdClick();
                if (!clickReported) {
                    clickReported = true;
                    upload("5", "", "");
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                log("onSplashAdSkip");
                callbackList.add(1);
                skipped = true;
                listener.onAdSkip();
                listener.onDismiss();
                PositionFactory.handleBackflow(posMap, activity);
            }

            @Override
            public void onSplashAdClose(String placementId) {
                log("onSplashAdClose");
                callbackList.add(1);
                // A skip is followed by this call too; it was already reported as a skip.
                if (skipped) return;
                listener.onAdClose();
                listener.onDismiss();
            }
        });
        splashAd.loadAd();
    }

    private void fail(String err) {
        if (nextStep != null) {
            if (!callbackFired) {
                callbackFired = true;
                nextStep.proceed();
            }
        } else if (!errorReported) {
            errorReported = true;
            adSlot.getLoadListener().onError(err);
            adSlot.getChecks().add(true);
        }
        step("7");
        upload(steps, err, stepLog);
    }

    private void step(String code) {
        steps += (steps.isEmpty() ? "" : ",") + code;
        stepLog += (stepLog.isEmpty() ? "" : ",") + code + "_" + (new Date().getTime() - start.getTime());
    }

    private void upload(String actions, String msg, String log) {
        RewardApi.uploadDataActions(activity, codeId, 4, actions, msg, orderNo, log, adSlot.getTitle());
    }

    private static void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadSplash_4_" + msg);
    }
}
