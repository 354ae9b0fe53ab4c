/*
 * Loads a Baidu reward video and maps each SDK callback onto the shared step log and the slot's
 * reward listener. A load records step "1" and hands this loader to the listener, and the finished
 * download goes through cached(). Exposure, click, reward and close go through shown(), clicked(),
 * rewarded() and closed(). showAd works only once load() has stored the ad object.
 */
package app.ad.mediation.baidu;

import android.app.Activity;

import app.ad.mediation.MediationLoader;
import app.ad.voice.ActivityAdListener;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * Baidu reward video (sdkId 3). Once cached it is shown at once when the slot says autoShow. No
 * watchdog covers Baidu, so every failure goes to nextStep or the slot listener from here.
 */
public class RewardVideoLoader extends MediationLoader implements ActivityAdListener {
    /**
     * Null until load() runs, so showAd before then does nothing.
     */
    private RewardVideoAd rewardVideoAd;

    public RewardVideoLoader() {
        super("RewardVideo", SdkType.TYPE_BD.getValue());
    }

    @Override
    protected void load() {
        rewardVideoAd = new RewardVideoAd(activity, cap.getSlot(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                on("onAdLoaded");
                // Every step is timed from the start loadAd set: a load at 300 ms and an exposure
                // at 2100 ms log "1_300,3_2100".
                record("1");
                loaded();
            }

            @Override
            public void onVideoDownloadSuccess() {
                on("onVideoDownloadSuccess");
                // For an autoShow slot, cached() may call showAd right away; the ad object already
                // exists by then.
                cached();
            }

            @Override
            public void onAdFailed(String msg) {
                // Baidu reports no numeric error code.
                error("onAdFailed", msg, 0);
            }

            @Override
            public void onAdShow() {
                on("onAdShow");
                shown();
            }

            @Override
            public void onAdClick() {
                on("onAdClick");
                // Only the listener call is gated by the callback switch; the click upload runs
                // either way, once per load.
                if (cap.getCallbackSwitch()) adSlot.getRewardVideoListener().onClick();
                clicked();
            }

            @Override
            public void playCompletion() {
                on("playCompletion");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                on("onRewardVerify=" + rewardVerify);
                // A false verification is only logged, with no report, upload or listener call.
                if (rewardVerify) rewarded();
            }

            @Override
            public void onAdSkip(float playScale) {
                on("onAdSkip=" + playScale);
                // The skip reaches the listener whatever the callback switch says.
                adSlot.getRewardVideoListener().onSkippedVideo();
            }

            @Override
            public void onAdClose(float playScale) {
                on("onAdClose=" + playScale);
                closed();
            }
        });
        rewardVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.show();
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getRewardVideoListener().onError(msg);
    }
}
