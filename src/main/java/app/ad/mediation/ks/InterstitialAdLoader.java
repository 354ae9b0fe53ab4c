/*
 * Requests a Kuaishou interstitial for the slot id and shows the first returned ad on the activity
 * as soon as the load callback arrives. The ad's events are then sent to the slot's full-screen
 * video listener and to the base loader's hooks. The static loadManager helper is shared with the
 * Kuaishou reward loader. When the SDK has no load manager yet, the helper starts SDK init, moves
 * the slot on and returns null, so no request is made.
 */
package app.ad.mediation.ks;

import android.app.Activity;

import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.util.ActivityHelper;
import app.ad.AdStatus;
import app.ad.mediation.MediationLoader;
import app.ad.util.ValueParser;
import app.position.PositionFactory;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;

/**
 * Kuaishou interstitial (sdkId 5): shown as soon as it loads; its dismiss ends the slot.
 */
public class InterstitialAdLoader extends MediationLoader implements KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {

    public InterstitialAdLoader() {
        super("Interstitial", SdkType.TYPE_KS.getValue());
    }

    // A null load manager means the SDK is not ready: its init is started and the slot passed on.
    static KsLoadManager loadManager(Activity activity, AdLoadManager.NextStep nextStep, List<Integer> callbacks) {
        // getLoadManager returns null until the SDK is initialised, and that null is the only
        // signal used here.
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            AdStatus adStatus = new AdStatus();
            // The app id for init is read through the application context, not the activity
            // itself.
            adStatus.setAppId(ActivityHelper.getKsAppId(activity.getApplicationContext()));
            AdLoadManager.initKs(activity.getApplicationContext(), adStatus);
            // A null nextStep is allowed; in that case only the SDK init is started.
            if (nextStep != null) nextStep.proceed();
            // Appends 1 to the caller's callbacks list, the same list each caller passes in.
            callbacks.add(1);
        }
        return loadManager;
    }

    @Override
    protected void load() {
        // onRequest is reported before the manager check, so it fires even when the SDK is not
        // ready and nothing is requested.
        adSlot.getFullScreenVideoListener().onRequest(SdkType.TYPE_KS.getValue(), orderNo);
        KsLoadManager loadManager = loadManager(activity, nextStep, callbacks);
        // The slot string is parsed to a long for the scene, and this loader receives the result
        // through onError or onInterstitialAdLoad.
        if (loadManager != null) loadManager.loadInterstitialAd(new KsScene.Builder(ValueParser.toLong(cap.getSlot())).build(), this);
    }

    @Override
    public void onError(int code, String msg) {
        // The code and message are joined as "code:msg", e.g. 40003 and "no ad" give "40003:no
        // ad".
        error("onError", code + ":" + msg, code);
    }

    @Override
    public void onRequestResult(int adNumber) {
        on("onRequestResult=" + adNumber);
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
        on("onInterstitialAdLoad");
        // record runs before the empty check, so an empty result is recorded as well as failed.
        record("1");
        if (ads == null || ads.isEmpty()) {
            fail("加载失败:广告数据为空");
            return;
        }
        // Only the first ad is used, and its listener is set before show so its show and dismiss
        // events reach this loader.
        ads.get(0).setAdInteractionListener(this);
        // The ad is shown with no play config.
        ads.get(0).showInterstitialAd(activity, null);
    }

    @Override
    public void onAdShow() {
        on("onAdShow");
        // The slot listener hears the show only when the callback switch is on, but shown() runs
        // either way.
        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onAdShow();
        shown();
    }

    @Override
    public void onAdClicked() {
        on("onAdClicked");
        // The click goes to the slot listener only when the switch is on, while clicked() always
        // runs.
        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onAdClick();
        clicked();
    }

    @Override
    public void onAdClosed() {
        // Only logged; the slot ends on onPageDismiss instead.
        on("onAdClosed");
    }

    @Override
    public void onPageDismiss() {
        on("onPageDismiss");
        // The dismiss is forwarded whatever the callback switch says.
        adSlot.getFullScreenVideoListener().onDismiss();
        // After the dismiss, backflow handling runs with this loader's backflowSet and activity.
        PositionFactory.handleBackflow(backflowSet, activity);
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        on("onVideoPlayError=" + code + ":" + extra);
        // A play error after the ad was shown still goes through fail, with "code:extra" as the
        // message.
        fail(code + ":" + extra);
    }

    @Override
    public void onVideoPlayEnd() {
        on("onVideoPlayEnd");
        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onVideoComplete();
    }

    @Override
    public void onVideoPlayStart() {
        on("onVideoPlayStart");
    }

    @Override
    public void onSkippedAd() {
        on("onSkippedAd");
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getFullScreenVideoListener().onError(msg);
    }
}
