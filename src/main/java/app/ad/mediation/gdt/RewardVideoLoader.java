package app.ad.mediation.gdt;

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

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * GDT reward video for sdkId 2 or 6: once cached it is shown at once when the slot is clickable,
 * otherwise when showAd is called.
 */
public class RewardVideoLoader implements ActivityAdListener, RewardVideoADListener {
    public final int sdkId;
    public boolean callbackFired, errorSent, clickSent;
    public String stepCodes, stepLog;
    public RewardVideoAD ad;
    private String orderNo, codeId;
    private Activity activity;
    private FrequencyCap cap;
    private AdSlot2 adSlot;
    private AdLoadManager.NextStep nextStep;
    private List<Integer> callbacks;
    private Date start;

    public RewardVideoLoader(int type) {
        sdkId = type;
    }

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
        ad = new RewardVideoAD(activity, frequencyCap.getSlot(), this);
        ad.loadAD();
    }

    @Override
    public void showAd(Activity mainActivity) {
        if (ad != null) ad.showAD(mainActivity);
    }

    @Override
    public void onADLoad() {
        on("onADLoad");
        step("1");
        adSlot.getRewardListener().onAdLoaded(this);
    }

    @Override
    public void onVideoCached() {
        on("onVideoCached");
        adSlot.getRewardListener().onAdCached(codeId);
        if (adSlot.isClickable()) showAd(activity);
    }

    @Override
    public void onADShow() {
        on("onADShow");
    }

    @Override
    public void onADExpose() {
        on("onADExpose");
        step("3");
        upload(stepCodes, "", stepLog);
    }

    @Override
    public void onADClick() {
        on("onADClick");
        if (cap.getReady()) adSlot.getRewardListener().onClick();
        if (!clickSent) {
            clickSent = true;
            upload("5", "", "");
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        on("onReward");
        RewardApi.reportReward(activity, codeId, adSlot.getTitle(), orderNo, adSlot.getTag());
        upload("6", "", "");
        adSlot.getRewardListener().onRewardVerify();
    }

    @Override
    public void onVideoComplete() {
        on("onVideoComplete");
    }

    @Override
    public void onADClose() {
        on("onADClose");
        adSlot.getRewardListener().onClose();
    }

    @Override
    public void onError(AdError error) {
        String msg = error.getErrorCode() + ":" + error.getErrorMsg();
        on("onError=" + msg);
        if (nextStep != null) {
            if (!callbackFired) {
                callbackFired = true;
                nextStep.proceed();
            }
        } else if (!errorSent) {
            errorSent = true;
            adSlot.getRewardListener().onError(msg.replace("优量汇", ""));
        }
        step("7");
        upload(stepCodes, msg, stepLog);
        PositionFactory.reinitNetwork(activity, error.getErrorCode());
    }

    private void on(String event) {
        log(event);
        callbacks.add(1);
    }

    private void log(String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadRewardVideo_" + sdkId + "_" + msg);
    }

    private void step(String code) {
        long ms = new Date().getTime() - start.getTime();
        stepCodes = TextUtils.isEmpty(stepCodes) ? code : stepCodes + "," + code;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + code + "_" + ms;
    }

    private void upload(String steps, String msg, String log) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, msg, orderNo, log, adSlot.getTitle());
    }
}
