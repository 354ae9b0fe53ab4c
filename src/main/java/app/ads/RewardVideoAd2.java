package app.ads;

import android.app.Activity;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.voice.ActivityAdListener;
import app.net2.RewardApi;
import app.position.PositionFactory;

import com.mirinor.mob.QbManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sigmob reward video (sdkId 4). Once cached it is shown at once when the slot is clickable. No
 * watchdog covers Sigmob, so every failure goes to nextStep or the slot listener from here.
 */
public class RewardVideoAd2 implements ActivityAdListener {
    private Activity activity;
    private String orderNo, codeId, steps = "", stepLog = "";
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private Date start;
    private boolean callbackFired, errorReported, clickReported;
    private WindRewardVideoAd rewardVideoAd;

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
        // The slot's title holds the user key on the reward path, the same one reportReward sends.
        rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(frequencyCap.getSlot(), adSlot.getTitle(), null));
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                log("onRewardAdPreLoadSuccess");
                callbackList.add(1);
                step("1");
                listener.onAdLoaded(RewardVideoAd2.this);
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                log("onRewardAdLoadSuccess");
                callbackList.add(1);
                listener.onAdCached(codeId);
                if (adSlot.isClickable()) showAd(activity);
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                log("onRewardAdLoadError=" + error.getErrorCode() + ":" + error.getMessage());
                callbackList.add(1);
                fail(error.getErrorCode() + ":" + error.getMessage());
                PositionFactory.reinitNetwork(activity, error.getErrorCode());
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                log("onRewardAdPlayStart");
                callbackList.add(1);
                step("3");
                upload(steps, "", stepLog);
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                log("onRewardAdPlayEnd");
                callbackList.add(1);
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                log("onRewardAdClicked");
                callbackList.add(1);
                if (frequencyCap.getReady()) listener.onClick();
                if (!clickReported) {
                    clickReported = true;
                    upload("5", "", "");
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String placementId) {
                log("onRewardAdRewarded=" + rewardInfo.isReward());
                callbackList.add(1);
                if (!rewardInfo.isReward()) return;
                RewardApi.reportReward(activity, codeId, adSlot.getTitle(), orderNo, adSlot.getTag());
                upload("6", "", "");
                listener.onRewardVerify();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                log("onRewardAdClosed");
                callbackList.add(1);
                listener.onClose();
            }
        });
        rewardVideoAd.loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.show(new HashMap<>());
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
        RewardApi.uploadDataActions(activity, codeId, 4, actions, msg, orderNo, log, adSlot.getTitle());
    }

    private static void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadRewardVideo_4_" + msg);
    }
}
