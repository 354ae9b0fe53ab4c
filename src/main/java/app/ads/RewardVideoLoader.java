/*
 * Sigmob reward video: builds a request from the slot id and the slot's user key, registers a
 * listener and loads. Preload success records and calls loaded, load success calls cached, and a
 * reward counts only when the SDK's reward info says so. showAd plays the ad with an empty options
 * map and ignores its activity argument.
 */
package app.ads;

import android.app.Activity;

import app.ad.mediation.MediationLoader;
import app.ad.voice.ActivityAdListener;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.HashMap;

/**
 * Sigmob reward video (sdkId 4). Once cached it is shown at once when the slot says autoShow. No
 * watchdog covers Sigmob, so every failure goes to nextStep or the slot listener from here.
 */
public class RewardVideoLoader extends MediationLoader implements ActivityAdListener {
    /**
     * Null until load runs, so showAd does nothing before that.
     */
    private WindRewardVideoAd rewardVideoAd;

    public RewardVideoLoader() {
        super("RewardVideo", SdkType.TYPE_SigMob.getValue());
    }

    @Override
    protected void load() {
        // The slot's user key is passed as the request's second argument.
        rewardVideoAd = new WindRewardVideoAd(new WindRewardAdRequest(cap.getSlot(), adSlot.getUserKey(), null));
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                on("onRewardAdPreLoadSuccess");
                record("1");
                // Preload success, not full load success, is the point where the ad is recorded
                // and loaded() runs.
                loaded();
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                on("onRewardAdLoadSuccess");
                // Full load success only marks the ad as cached.
                cached();
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                // The code and message are joined as "code:msg", and the code is also passed on by
                // itself.
                error("onRewardAdLoadError", error.getErrorCode() + ":" + error.getMessage(), error.getErrorCode());
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                on("onRewardAdPlayStart");
                shown();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                // Only logged; the slot is closed by onRewardAdClosed.
                on("onRewardAdPlayEnd");
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                on("onRewardAdClicked");
                // The slot listener hears the click only when the callback switch is on, but
                // clicked() always runs.
                if (cap.getCallbackSwitch()) adSlot.getRewardVideoListener().onClick();
                clicked();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String placementId) {
                on("onRewardAdRewarded=" + rewardInfo.isReward());
                // When isReward is false, the event is logged with =false and no reward is given.
                if (rewardInfo.isReward()) rewarded();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                on("onRewardAdClosed");
                closed();
            }
        });
        rewardVideoAd.loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity parameter is unused, and the ad shows with an empty options map.
        if (rewardVideoAd != null) rewardVideoAd.show(new HashMap<>());
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getRewardVideoListener().onError(msg);
    }
}
