package app.ad.mediation.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot2;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;
import app.ui.support.UpdateUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mirinor.mob.QbManager;

import java.util.List;
import java.util.Map;

/**
 * CSJ banner: one express ad, rendered into the slot's container.
 */
public class BannerAdLoader implements PositionLoader {
    private String steps, stepLog, orderNo, codeId;
    private boolean callbackFired, errorSent, clickSent;
    private long start;
    private Activity activity;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> list;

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
        // The width is the slot's gap, or the screen width when none is set; the height keeps 6.4:1.
        float width = adSlot.getGap() > 0 ? adSlot.getGap() : UpdateUtil.getScreenWidth(activity);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(frequencyCap.getSlot())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, width / 6.4f)
                .setAdCount(1)
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                on("onError=" + code + ":" + message);
                fail(code + ":" + message);
                PositionFactory.reinitNetwork(activity, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                on("onNativeExpressAdLoad");
                record("1");
                if (ads == null || ads.isEmpty()) {
                    fail("加载失败:内容为空");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        on("onAdClicked");
                        if (frequencyCap.getReady()) adSlot.getCloseListener().onAdClick();
                        if (!clickSent) {
                            clickSent = true;
                            upload("5", "", "");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        on("onAdShow");
                        if (frequencyCap.getReady()) adSlot.getCloseListener().onAdShow();
                        record("3");
                        upload(steps, "", stepLog);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        on("onRenderFail=" + code + ":" + message);
                        fail(code + ":" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        on("onRenderSuccess");
                        if (adSlot.getAdContainer() == null) return;
                        if (QbManager.mainHandler == null) QbManager.mainHandler = new Handler(Looper.getMainLooper());
                        QbManager.mainHandler.post(() -> {
                            adSlot.getAdContainer().removeAllViews();
                            adSlot.getAdContainer().addView(view);
                        });
                    }
                });
                ad.render();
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
            adSlot.getCloseListener().onError(msg);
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
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadBanner_1_" + event);
        list.add(1);
    }
}
