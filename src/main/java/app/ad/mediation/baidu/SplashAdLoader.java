package app.ad.mediation.baidu;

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

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.mirinor.mob.QbManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Baidu splash (sdkId 3): loads, then shows into the slot's container. No watchdog covers Baidu,
 * so every failure goes to nextStep or the slot listener from here.
 */
public class SplashAdLoader implements PositionLoader {
    private Activity activity;
    private String orderNo, codeId, steps = "", stepLog = "";
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private Date start;
    private boolean callbackFired, errorReported, clickReported, skipped;
    private SplashAd splashAd;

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
        splashAd = new SplashAd(activity, frequencyCap.getSlot(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                log("onADLoaded");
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
            public void onAdFailed(String msg) {
                log("onAdFailed=" + msg);
                callbackList.add(1);
                fail(msg);
                // Baidu reports no numeric error code.
                PositionFactory.reinitNetwork(activity, 0);
            }

            @Override
            public void onAdPresent() {
                log("onAdPresent");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onAdShow();
                adSlot.getChecks().add(true);
                step("3");
                upload(steps, "", stepLog);
            }

            @Override
            public void onAdClick() {
                log("onAdClick");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onAdClick();
                if (!clickReported) {
                    clickReported = true;
                    upload("5", "", "");
                }
            }

            @Override
            public void onAdSkip() {
                log("onAdSkip");
                callbackList.add(1);
                skipped = true;
                listener.onAdSkip();
                listener.onDismiss();
                PositionFactory.handleBackflow(posMap, activity);
            }

            @Override
            public void onAdDismissed() {
                log("onAdDismissed");
                callbackList.add(1);
                // A skip is followed by this call too; it was already reported as a skip.
                if (skipped) return;
                listener.onAdClose();
                listener.onDismiss();
            }
        });
        splashAd.load();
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
        RewardApi.uploadDataActions(activity, codeId, 3, actions, msg, orderNo, log, adSlot.getTitle());
    }

    private static void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadSplash_3_" + msg);
    }
}
