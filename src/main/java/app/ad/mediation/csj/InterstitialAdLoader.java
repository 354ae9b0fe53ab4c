package app.ad.mediation.csj;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.List;
import java.util.Map;

/**
 * CSJ interstitial: a full-screen video ad, shown as soon as it is cached.
 */
public class InterstitialAdLoader implements PositionLoader {
    private String steps, stepLog, orderNo, codeId;
    private boolean callbackFired, errorSent, clickSent;
    private long start;
    private Activity activity;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> list;
    private TTFullScreenVideoAd ad;

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot2 adSlot, AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> posMap) {
        list = callbackList;
        if (frequencyCap.getSlot().isEmpty()) {
            on("该类型代码位ID没有申请，请联系管理员");
            if (nextStep != null) nextStep.proceed();
            return;
        }
        adSlot.getShowListener().onRequest(1, orderNo);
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
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                on("onError=" + code + ":" + message);
                fail(code + ":" + message);
                PositionFactory.reinitNetwork(activity, code);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd loaded) {
                on("onFullScreenVideoAdLoad");
                record("1");
                ad = loaded;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        on("onAdShow");
                        if (frequencyCap.getReady()) adSlot.getShowListener().onAdShow();
                        record("3");
                        upload(steps, "", stepLog);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        on("onAdVideoBarClick");
                        if (frequencyCap.getReady()) adSlot.getShowListener().onAdClick();
                        if (!clickSent) {
                            clickSent = true;
                            upload("5", "", "");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        on("onAdClose");
                        adSlot.getShowListener().onDismiss();
                        PositionFactory.handleBackflow(posMap, activity);
                    }

                    @Override
                    public void onVideoComplete() {
                        on("onVideoComplete");
                        if (frequencyCap.getReady()) adSlot.getShowListener().onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        on("onSkippedVideo");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                on("onFullScreenVideoCached");
                adSlot.getShowListener().onVideoReady();
                ad.showFullScreenVideoAd(activity);
            }
        });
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
            adSlot.getShowListener().onError(msg);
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
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadInterstitial_1_" + event);
        list.add(1);
    }
}
