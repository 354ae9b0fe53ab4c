package app.ad.mediation.ks;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.util.ActivityHelper;
import app.ad.AdSlot2;
import app.ad.AdStatus;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.util.ValueParser;
import app.ad.voice.ActivityAdListener;
import app.net2.RewardApi;
import app.position.PositionFactory;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Kuaishou reward video (sdkId 5): once cached it is shown at once when the slot is clickable,
 * otherwise when showAd is called.
 */
public class RewardVideoLoader implements ActivityAdListener, KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {
    public boolean callbackFired, errorSent, clickSent;
    public String stepCodes, stepLog;
    public KsRewardVideoAd ad;
    private String orderNo, codeId;
    private Activity activity;
    private FrequencyCap cap;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> callbacks;
    private Date start;

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot2 adSlot,
                       AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> posMap) {
        if (frequencyCap.getSlot().isEmpty()) {
            log("该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null) nextStep.proceed();
            return;
        }
        this.orderNo = orderNo;
        this.codeId = codeId;
        this.activity = activity;
        cap = frequencyCap;
        this.adSlot = adSlot;
        this.nextStep = nextStep;
        callbacks = callbackList;
        start = new Date();
        callbackFired = false;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // A null load manager means the SDK is not ready: its init is started and the slot passed on.
        if (loadManager == null) {
            AdStatus adStatus = new AdStatus();
            adStatus.setName(ActivityHelper.getKsAppId(activity.getApplicationContext()));
            AdLoadManager.initKs(activity.getApplicationContext(), adStatus);
            if (nextStep != null) nextStep.proceed();
            callbackList.add(1);
            return;
        }
        loadManager.loadRewardVideoAd(new KsScene.Builder(ValueParser.toLong(frequencyCap.getSlot())).build(), this);
    }

    @Override
    public void showAd(Activity mainActivity) {
        if (ad == null) return;
        ad.setRewardAdInteractionListener(this);
        ad.showRewardVideoAd(mainActivity, null);
    }

    @Override
    public void onError(int code, String msg) {
        on("onError=" + code + ":" + msg);
        fail(code + ":" + msg);
        PositionFactory.reinitNetwork(activity, code);
    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> ads) {
        on("onRewardVideoResult");
        if (ads == null || ads.isEmpty()) return;
        ad = ads.get(0);
        step("1");
        adSlot.getRewardListener().onAdLoaded(this);
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
        on("onRewardVideoAdLoad");
        if (ads == null || ads.isEmpty()) {
            fail("加载失败:广告数据为空");
            return;
        }
        ad = ads.get(0);
        adSlot.getRewardListener().onAdCached(codeId);
        if (adSlot.isClickable()) showAd(activity);
    }

    @Override
    public void onVideoPlayStart() {
        on("onVideoPlayStart");
        step("3");
        upload(stepCodes, "", stepLog);
    }

    @Override
    public void onAdClicked() {
        on("onAdClicked");
        if (cap.getReady()) adSlot.getRewardListener().onClick();
        if (!clickSent) {
            clickSent = true;
            upload("5", "", "");
        }
    }

    @Override
    public void onRewardVerify() {
        on("onRewardVerify");
        RewardApi.reportReward(activity, codeId, adSlot.getTitle(), orderNo, adSlot.getTag());
        upload("6", "", "");
        adSlot.getRewardListener().onRewardVerify();
    }

    @Override
    public void onVideoSkipToEnd(long playDuration) {
        on("onVideoSkipToEnd=" + playDuration);
        adSlot.getRewardListener().onSkippedVideo();
    }

    @Override
    public void onVideoPlayEnd() {
        on("onVideoPlayEnd");
    }

    @Override
    public void onPageDismiss() {
        on("onPageDismiss");
        adSlot.getRewardListener().onClose();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        on("onVideoPlayError=" + code + ":" + extra);
        fail(code + ":" + extra);
    }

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
        step("7");
        upload(stepCodes, msg, stepLog);
    }

    private void on(String event) {
        log(event);
        callbacks.add(1);
    }

    private void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadRewardVideo_5_" + msg);
    }

    private void step(String code) {
        long ms = new Date().getTime() - start.getTime();
        stepCodes = TextUtils.isEmpty(stepCodes) ? code : stepCodes + "," + code;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + code + "_" + ms;
    }

    private void upload(String steps, String msg, String log) {
        RewardApi.uploadDataActions(activity, codeId, 5, steps, msg, orderNo, log, adSlot.getTitle());
    }
}
