package app.ad.mediation.baidu;

import android.app.Activity;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.voice.ActivityAdListener;
import app.net2.RewardApi;
import app.position.PositionFactory;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.mirinor.mob.QbManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Baidu reward video (sdkId 3). Once cached it is shown at once when the slot is clickable. No
 * watchdog covers Baidu, so every failure goes to nextStep or the slot listener from here.
 */
public class RewardVideoLoader implements ActivityAdListener {
    private Activity activity;
    private String orderNo, codeId, steps = "", stepLog = "";
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private Date start;
    private boolean callbackFired, errorReported, clickReported;
    private RewardVideoAd rewardVideoAd;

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
        QbManager.RewardVideoListener listener = adSlot.getRewardListener();
        rewardVideoAd = new RewardVideoAd(activity, frequencyCap.getSlot(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                callbackList.add(1);
                step("1");
                listener.onAdLoaded(RewardVideoLoader.this);
            }

            @Override
            public void onVideoDownloadSuccess() {
                log("onVideoDownloadSuccess");
                callbackList.add(1);
                listener.onAdCached(codeId);
                if (adSlot.isClickable()) showAd(activity);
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
            public void onAdShow() {
                log("onAdShow");
                callbackList.add(1);
                step("3");
                upload(steps, "", stepLog);
            }

            @Override
            public void onAdClick() {
                log("onAdClick");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onClick();
                if (!clickReported) {
                    clickReported = true;
                    upload("5", "", "");
                }
            }

            @Override
            public void playCompletion() {
                log("playCompletion");
                callbackList.add(1);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                log("onRewardVerify=" + rewardVerify);
                callbackList.add(1);
                if (!rewardVerify) return;
                RewardApi.reportReward(activity, codeId, adSlot.getTitle(), orderNo, adSlot.getTag());
                upload("6", "", "");
                listener.onRewardVerify();
            }

            @Override
            public void onAdSkip(float playScale) {
                log("onAdSkip=" + playScale);
                callbackList.add(1);
                listener.onSkippedVideo();
            }

            @Override
            public void onAdClose(float playScale) {
                log("onAdClose=" + playScale);
                callbackList.add(1);
                listener.onClose();
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.show();
    }

    private void fail(String err) {
        if (nextStep != null) {
            if (!callbackFired) {
                callbackFired = true;
                nextStep.proceed();
            }
        } else if (!errorReported) {
            errorReported = true;
            adSlot.getRewardListener().onError(err);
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
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadRewardVideo_3_" + msg);
    }
}
