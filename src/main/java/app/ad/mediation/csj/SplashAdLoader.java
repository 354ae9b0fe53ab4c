/*
 * Loads a CSJ splash sized to the full screen and, unless the activity is finishing, puts its view
 * into the slot's container on the main thread. Exposure stops AdLoadManager's splash timeout
 * through splashShown(). A skip dismisses the slot and hands the backflow on, while the countdown
 * ending only dismisses it.
 */
package app.ad.mediation.csj;

import android.view.View;

import ad.mediation.loader.AdLoadManager;
import app.ad.mediation.MediationLoader;
import app.ui.support.UpdateUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * CSJ splash: the ad view goes into the slot's container; its end or skip dismisses the slot.
 */
public class SplashAdLoader extends MediationLoader {

    public SplashAdLoader() {
        super("Splash", SdkType.TYPE_CJS.getValue());
    }

    @Override
    protected void load() {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(cap.getSlot())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(UpdateUtil.getScreenWidth(activity), UpdateUtil.getScreenHeight(activity))
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                error("onError", code + ":" + message, code);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                on("onSplashAdLoad");
                record("1");
                // A finishing activity fails the load here, so the steps read "1,7" and no
                // listener or view is set up.
                if (pageGone()) return;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        on("onAdClicked");
                        if (cap.getCallbackSwitch()) adSlot.getSplashListener().onAdClick();
                        clicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        on("onAdShow");
                        splashShown();
                    }

                    @Override
                    public void onAdSkip() {
                        on("onAdSkip");
                        splashSkipped();
                    }

                    @Override
                    public void onAdTimeOver() {
                        on("onAdTimeOver");
                        // The countdown ending closes and dismisses the slot without handing the
                        // backflow on.
                        splashEnded();
                    }
                });
                // The view is fetched on the calling thread but added by attach on the main
                // thread, after the container is emptied.
                View view = ad.getSplashView();
                attach(c -> c.addView(view));
            }
        });
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getSplashListener().onError(msg);
        // Adding true to the checks stops the splash timeout on a failure as well as on an
        // exposure.
        adSlot.getChecks().add(true);
    }
}
