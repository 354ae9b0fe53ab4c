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
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Kuaishou interstitial (sdkId 5): shown as soon as it loads; its dismiss ends the slot.
 */
public class InterstitialAdLoader implements PositionLoader, KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {
    public boolean callbackFired, errorSent, clickSent;
    public String stepCodes, stepLog;
    private String orderNo, codeId;
    private Activity activity;
    private FrequencyCap cap;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> callbacks;
    private Map<String, Object> posMap;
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
        adSlot.getShowListener().onRequest(5, orderNo);
        this.orderNo = orderNo;
        this.codeId = codeId;
        this.activity = activity;
        cap = frequencyCap;
        this.adSlot = adSlot;
        this.nextStep = nextStep;
        callbacks = callbackList;
        this.posMap = posMap;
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
        loadManager.loadInterstitialAd(new KsScene.Builder(ValueParser.toLong(frequencyCap.getSlot())).build(), this);
    }

    @Override
    public void onError(int code, String msg) {
        on("onError=" + code + ":" + msg);
        fail(code + ":" + msg);
        PositionFactory.reinitNetwork(activity, code);
    }

    @Override
    public void onRequestResult(int adNumber) {
        on("onRequestResult=" + adNumber);
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
        on("onInterstitialAdLoad");
        step("1");
        if (ads == null || ads.isEmpty()) {
            fail("加载失败:广告数据为空");
            return;
        }
        ads.get(0).setAdInteractionListener(this);
        ads.get(0).showInterstitialAd(activity, null);
    }

    @Override
    public void onAdShow() {
        on("onAdShow");
        if (cap.getReady()) adSlot.getShowListener().onAdShow();
        step("3");
        upload(stepCodes, "", stepLog);
    }

    @Override
    public void onAdClicked() {
        on("onAdClicked");
        if (cap.getReady()) adSlot.getShowListener().onAdClick();
        if (!clickSent) {
            clickSent = true;
            upload("5", "", "");
        }
    }

    @Override
    public void onAdClosed() {
        on("onAdClosed");
    }

    @Override
    public void onPageDismiss() {
        on("onPageDismiss");
        adSlot.getShowListener().onDismiss();
        PositionFactory.handleBackflow(posMap, activity);
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        on("onVideoPlayError=" + code + ":" + extra);
        fail(code + ":" + extra);
    }

    @Override
    public void onVideoPlayEnd() {
        on("onVideoPlayEnd");
        if (cap.getReady()) adSlot.getShowListener().onVideoComplete();
    }

    @Override
    public void onVideoPlayStart() {
        on("onVideoPlayStart");
    }

    @Override
    public void onSkippedAd() {
        on("onSkippedAd");
    }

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
        step("7");
        upload(stepCodes, msg, stepLog);
    }

    private void on(String event) {
        log(event);
        callbacks.add(1);
    }

    private void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadInterstitial_5_" + msg);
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
