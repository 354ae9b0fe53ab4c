/*
 * Loads a Kuaishou reward video through InterstitialAdLoader's shared loadManager helper, keeps
 * the first returned ad, and plays it when showAd is called. Two load callbacks both store the
 * first ad: onRewardVideoResult records it and calls loaded, and onRewardVideoAdLoad calls cached.
 * During playback, play start counts as shown, reward verification as rewarded and page dismiss as
 * closed.
 */
package app.ad.mediation.ks;

import android.app.Activity;

import app.ad.mediation.MediationLoader;
import app.ad.util.ValueParser;
import app.ad.voice.ActivityAdListener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;

/**
 * Kuaishou reward video (sdkId 5): once cached it is shown at once when the slot says autoShow,
 * otherwise when showAd is called.
 */
public class RewardVideoLoader extends MediationLoader implements ActivityAdListener, KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {
    /**
     * Stays null until a load callback brings a non-empty list, and showAd does nothing while it
     * is null.
     */
    public KsRewardVideoAd ad;

    public RewardVideoLoader() {
        super("RewardVideo", SdkType.TYPE_KS.getValue());
    }

    @Override
    protected void load() {
        // A null manager means SDK init was started and nextStep already moved on, so no request
        // is made.
        KsLoadManager loadManager = InterstitialAdLoader.loadManager(activity, nextStep, callbacks);
        if (loadManager != null) loadManager.loadRewardVideoAd(new KsScene.Builder(ValueParser.toLong(cap.getSlot())).build(), this);
    }

    @Override
    public void showAd(Activity mainActivity) {
        if (ad == null) return;
        // The interaction listener is attached at show time, not at load time.
        ad.setRewardAdInteractionListener(this);
        ad.showRewardVideoAd(mainActivity, null);
    }

    @Override
    public void onError(int code, String msg) {
        error("onError", code + ":" + msg, code);
    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> ads) {
        on("onRewardVideoResult");
        // An empty result here just returns; empty data is treated as a failure only in
        // onRewardVideoAdLoad.
        if (ads == null || ads.isEmpty()) return;
        ad = ads.get(0);
        record("1");
        loaded();
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
        on("onRewardVideoAdLoad");
        if (ads == null || ads.isEmpty()) {
            fail("加载失败:广告数据为空");
            return;
        }
        // Replaces any ad stored by onRewardVideoResult with this callback's first item.
        ad = ads.get(0);
        cached();
    }

    @Override
    public void onVideoPlayStart() {
        on("onVideoPlayStart");
        // Play start, not a separate show event, is what marks the ad as shown.
        shown();
    }

    @Override
    public void onAdClicked() {
        on("onAdClicked");
        // The slot listener hears the click only when the callback switch is on, but clicked()
        // always runs.
        if (cap.getCallbackSwitch()) adSlot.getRewardVideoListener().onClick();
        clicked();
    }

    @Override
    public void onRewardVerify() {
        on("onRewardVerify");
        rewarded();
    }

    @Override
    public void onVideoSkipToEnd(long playDuration) {
        on("onVideoSkipToEnd=" + playDuration);
        // The skip is forwarded to the slot listener unconditionally, and no base hook runs for
        // it.
        adSlot.getRewardVideoListener().onSkippedVideo();
    }

    @Override
    public void onVideoPlayEnd() {
        on("onVideoPlayEnd");
    }

    @Override
    public void onPageDismiss() {
        on("onPageDismiss");
        // Dismissal of the ad page is what closes the slot.
        closed();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        on("onVideoPlayError=" + code + ":" + extra);
        fail(code + ":" + extra);
    }

    @Override
    protected void notifyError(String msg) {
        // Errors from this loader reach the slot's reward video listener.
        adSlot.getRewardVideoListener().onError(msg);
    }
}
