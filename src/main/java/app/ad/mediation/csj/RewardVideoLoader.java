/*
 * Loads a CSJ reward video for the slot's reward listener. The load callback records step "1",
 * stores the ad and sets its interaction listener, and only then hands this loader to the listener
 * through loaded(). As a result, a listener that shows the ad straight away already has its
 * callbacks mapped. The cached callback goes through cached(), which may call showAd. Exposure,
 * click, reward and close go through the shared report methods.
 */
package app.ad.mediation.csj;

import android.app.Activity;

import ad.mediation.loader.AdLoadManager;
import app.ad.mediation.MediationLoader;
import app.ad.voice.ActivityAdListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * CSJ reward video: hands itself to the slot's listener on load and, for an autoShow slot, shows
 * the video once it is cached.
 */
public class RewardVideoLoader extends MediationLoader implements ActivityAdListener {
    /**
     * Null until the load callback runs, so showAd before then does nothing.
     */
    private TTRewardVideoAd ad;

    public RewardVideoLoader() {
        super("RewardVideo", SdkType.TYPE_CJS.getValue());
    }

    @Override
    protected void load() {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(cap.getSlot())
                .setSupportDeepLink(true)
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error may also re-initialise the network through error().
                error("onError", code + ":" + message, code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd loaded) {
                on("onRewardVideoAdLoad");
                record("1");
                ad = loaded;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        on("onAdShow");
                        // The exposure reaches no listener here; it only records "3" and uploads
                        // the steps.
                        shown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        on("onAdVideoBarClick");
                        // Only the listener call is gated by the callback switch; the upload in
                        // clicked() runs once per load either way.
                        if (cap.getCallbackSwitch()) adSlot.getRewardVideoListener().onClick();
                        clicked();
                    }

                    @Override
                    public void onAdClose() {
                        on("onAdClose");
                        closed();
                    }

                    @Override
                    public void onVideoComplete() {
                        on("onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int amount, String name, int code, String message) {
                        on("onRewardVerify=" + rewardVerify);
                        // A false verification is only logged; the amount, name, code and message
                        // are not used.
                        if (rewardVerify) rewarded();
                    }

                    @Override
                    public void onSkippedVideo() {
                        on("onSkippedVideo");
                        // The skip reaches the listener whatever the callback switch says.
                        adSlot.getRewardVideoListener().onSkippedVideo();
                    }
                });
                loaded();
            }

            @Override
            public void onRewardVideoCached() {
                on("onRewardVideoCached");
                cached();
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        if (ad != null) ad.showRewardVideoAd(activity);
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getRewardVideoListener().onError(msg);
    }
}
