/*
 * Loads a GDT reward video with this loader as the SDK's listener, so the SDK calls the methods
 * below directly. Each of them maps onto the shared step log and the slot's reward listener. The
 * exposure step comes from onADExpose, not onADShow.
 */
package app.ad.mediation.gdt;

import android.app.Activity;

import app.ad.mediation.MediationLoader;
import app.ad.voice.ActivityAdListener;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * GDT reward video for sdkId 2 or 6: once cached it is shown at once when the slot says autoShow,
 * otherwise when showAd is called.
 */
public class RewardVideoLoader extends MediationLoader implements ActivityAdListener, RewardVideoADListener {
    /**
     * Null until load() runs, so showAd does nothing before then.
     */
    public RewardVideoAD ad;

    public RewardVideoLoader(int sdkId) {
        super("RewardVideo", sdkId);
    }

    @Override
    protected void load() {
        ad = new RewardVideoAD(activity, cap.getSlot(), this);
        ad.loadAD();
    }

    @Override
    public void showAd(Activity mainActivity) {
        if (ad != null) ad.showAD(mainActivity);
    }

    @Override
    public void onADLoad() {
        on("onADLoad");
        record("1");
        loaded();
    }

    @Override
    public void onVideoCached() {
        on("onVideoCached");
        cached();
    }

    @Override
    public void onADShow() {
        on("onADShow");
    }

    @Override
    public void onADExpose() {
        on("onADExpose");
        shown();
    }

    @Override
    public void onADClick() {
        on("onADClick");
        if (cap.getCallbackSwitch()) adSlot.getRewardVideoListener().onClick();
        clicked();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        on("onReward");
        // The reward is reported on every onReward call; the map is not read.
        rewarded();
    }

    @Override
    public void onVideoComplete() {
        on("onVideoComplete");
    }

    @Override
    public void onADClose() {
        on("onADClose");
        closed();
    }

    @Override
    public void onError(AdError error) {
        // The error code is sent both in the message and to error() for the re-initialisation
        // check.
        error("onError", error.getErrorCode() + ":" + error.getErrorMsg(), error.getErrorCode());
    }

    @Override
    protected void notifyError(String msg) {
        // Only the listener's message loses this text; the upload done in fail() keeps the full
        // message.
        adSlot.getRewardVideoListener().onError(msg.replace("优量汇", ""));
    }
}
