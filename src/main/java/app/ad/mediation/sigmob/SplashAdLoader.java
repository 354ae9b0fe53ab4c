/*
 * Builds a Sigmob splash request for the slot id, loads it, and on success shows it into the
 * container that attach supplies, unless the page is already gone. The SDK's listener events are
 * mapped to the base loader's splash hooks. The skipped flag links the skip and close callbacks so
 * that a skip is not also reported as an end. notifyError tells the splash listener and adds true
 * to the slot's checks.
 */
package app.ad.mediation.sigmob;

import app.ad.mediation.MediationLoader;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * Sigmob splash (sdkId 4): loads, then shows into the slot's container. No watchdog covers Sigmob,
 * so every failure goes to nextStep or the slot listener from here.
 */
public class SplashAdLoader extends MediationLoader {
    /**
     * Set by onSplashAdSkip and read by onSplashAdClose; nothing here resets it.
     */
    private boolean skipped;
    private WindSplashAD splashAd;

    public SplashAdLoader() {
        super("Splash", SdkType.TYPE_SigMob.getValue());
    }

    @Override
    protected void load() {
        splashAd = new WindSplashAD(new WindSplashAdRequest(cap.getSlot(), null, null), new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                on("onSplashAdLoadSuccess");
                // record runs before the page check, so a load that arrives after the page is gone
                // is still recorded.
                record("1");
                // If the page is gone, the loaded ad is simply not shown.
                if (!pageGone()) attach(c -> splashAd.show(c));
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String placementId) {
                // The code and message are joined as "code:msg", and the code is also passed on by
                // itself.
                error("onSplashAdLoadFail", error.getErrorCode() + ":" + error.getMessage(), error.getErrorCode());
            }

            @Override
            public void onSplashAdShow(String placementId) {
                on("onSplashAdShow");
                splashShown();
            }

            @Override
            public void onSplashAdClick(String placementId) {
                on("onSplashAdClick");
                // The click goes to the slot listener only when the callback switch is on, while
                // clicked() always runs.
                if (cap.getCallbackSwitch()) adSlot.getSplashListener().onAdClick();
                clicked();
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                on("onSplashAdSkip");
                skipped = true;
                splashSkipped();
            }

            @Override
            public void onSplashAdClose(String placementId) {
                on("onSplashAdClose");
                // A skip is followed by this call too; it was already reported as a skip.
                if (!skipped) splashEnded();
            }
        });
        // loadAd is called after splashAd is assigned, so the success callback's splashAd.show
        // never sees null.
        splashAd.loadAd();
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getSplashListener().onError(msg);
        // The slot's checks list gets true after the listener has been told of the error.
        adSlot.getChecks().add(true);
    }
}
