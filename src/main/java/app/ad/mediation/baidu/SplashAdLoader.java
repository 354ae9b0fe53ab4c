package app.ad.mediation.baidu;

import app.ad.mediation.MediationLoader;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * Baidu splash (sdkId 3): loads, then shows into the slot's container. No watchdog covers Baidu,
 * so every failure goes to nextStep or the slot listener from here.
 */
public class SplashAdLoader extends MediationLoader {
    private boolean skipped;
    private SplashAd splashAd;

    public SplashAdLoader() {
        super("Splash", SdkType.TYPE_BD.getValue());
    }

    @Override
    protected void load() {
        splashAd = new SplashAd(activity, cap.getSlot(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                on("onADLoaded");
                record("1");
                if (!pageGone()) attach(c -> splashAd.show(c));
            }

            @Override
            public void onAdFailed(String msg) {
                // Baidu reports no numeric error code.
                error("onAdFailed", msg, 0);
            }

            @Override
            public void onAdPresent() {
                on("onAdPresent");
                splashShown();
            }

            @Override
            public void onAdClick() {
                on("onAdClick");
                if (cap.getCallbackSwitch()) adSlot.getSplashListener().onAdClick();
                clicked();
            }

            @Override
            public void onAdSkip() {
                on("onAdSkip");
                skipped = true;
                splashSkipped();
            }

            @Override
            public void onAdDismissed() {
                on("onAdDismissed");
                // A skip is followed by this call too; it was already reported as a skip.
                if (!skipped) splashEnded();
            }
        });
        splashAd.load();
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getSplashListener().onError(msg);
        adSlot.getChecks().add(true);
    }
}
