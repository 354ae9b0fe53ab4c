package app.ad.mediation.csj;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.voice.ActivityAdListener;
import app.net2.RewardApi;
import app.position.PositionFactory;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;
import java.util.Map;

/**
 * CSJ reward video: hands itself to the slot's listener on load and, for a clickable slot, shows
 * the video once it is cached.
 */
public class RewardVideoLoader implements ActivityAdListener {
    private String steps, stepLog, orderNo, codeId;
    private boolean callbackFired, errorSent, clickSent;
    private long start;
    private Activity activity;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> list;
    private TTRewardVideoAd ad;

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot2 adSlot, AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> posMap) {
        list = callbackList;
        if (frequencyCap.getSlot().isEmpty()) {
            on("该类型代码位ID没有申请，请联系管理员");
            if (nextStep != null) nextStep.proceed();
            return;
        }
        this.orderNo = orderNo;
        this.codeId = codeId;
        this.activity = activity;
        this.adSlot = adSlot;
        this.nextStep = nextStep;
        start = System.currentTimeMillis();
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(frequencyCap.getSlot())
                .setSupportDeepLink(true)
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                on("onError=" + code + ":" + message);
                fail(code + ":" + message);
                PositionFactory.reinitNetwork(activity, code);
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
                        record("3");
                        upload(steps, "", stepLog);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        on("onAdVideoBarClick");
                        if (frequencyCap.getReady()) adSlot.getRewardListener().onClick();
                        if (!clickSent) {
                            clickSent = true;
                            upload("5", "", "");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        on("onAdClose");
                        adSlot.getRewardListener().onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        on("onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int amount, String name, int code, String message) {
                        on("onRewardVerify=" + rewardVerify);
                        if (!rewardVerify) return;
                        RewardApi.reportReward(activity, codeId, adSlot.getTitle(), orderNo, adSlot.getTag());
                        upload("6", "", "");
                        adSlot.getRewardListener().onRewardVerify();
                    }

                    @Override
                    public void onSkippedVideo() {
                        on("onSkippedVideo");
                        adSlot.getRewardListener().onSkippedVideo();
                    }
                });
                adSlot.getRewardListener().onAdLoaded(RewardVideoLoader.this);
            }

            @Override
            public void onRewardVideoCached() {
                on("onRewardVideoCached");
                adSlot.getRewardListener().onAdCached(codeId);
                if (adSlot.isClickable()) showAd(activity);
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        if (ad != null) ad.showRewardVideoAd(activity);
    }

    // Hands a failure to the next source once, or else tells the slot's listener once.
    private void fail(String msg) {
        if (nextStep != null) {
            if (!callbackFired) {
                callbackFired = true;
                nextStep.proceed();
            }
        } else if (!errorSent) {
            errorSent = true;
            adSlot.getRewardListener().onError(msg);
        }
        // As in the in-tree loaders, the last source failing before any load logs "1,7".
        record(nextStep == null && steps == null ? "1,7" : "7");
        upload(steps, msg, stepLog);
    }

    // Appends a step code with the ms since the load began: "1" then "3" give "1,3" and "1_120,3_450".
    private void record(String code) {
        steps = TextUtils.isEmpty(steps) ? code : steps + "," + code;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + code + "_" + (System.currentTimeMillis() - start);
    }

    private void upload(String codes, String msg, String log) {
        RewardApi.uploadDataActions(activity, codeId, 1, codes, msg, orderNo, log, adSlot.getTitle());
    }

    // Logs an SDK callback and counts it for AdLoadManager's watchdog.
    private void on(String event) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadRewardVideo_1_" + event);
        list.add(1);
    }
}
