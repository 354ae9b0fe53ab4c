/*
 * Loads a CSJ full-screen video for the slot's full-screen video listener and shows it as soon as
 * the SDK reports it cached. The load callback stores the ad and sets its interaction listener,
 * which maps exposure, click, video end and close onto the slot listener and the shared step log.
 * The cached callback then reads the stored ad, so it depends on the load callback having run
 * first.
 */
package app.ad.mediation.csj;

import ad.mediation.loader.AdLoadManager;
import app.ad.mediation.MediationLoader;
import app.position.PositionFactory;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * CSJ interstitial: a full-screen video ad, shown as soon as it is cached.
 */
public class InterstitialAdLoader extends MediationLoader {
    /**
     * Set by the load callback and read by the cached one.
     */
    private TTFullScreenVideoAd ad;

    public InterstitialAdLoader() {
        super("Interstitial", SdkType.TYPE_CJS.getValue());
    }

    @Override
    protected void load() {
        // The listener is told of the request, with the network id and order number, before the
        // SDK is asked.
        adSlot.getFullScreenVideoListener().onRequest(SdkType.TYPE_CJS.getValue(), orderNo);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(cap.getSlot())
                .setSupportDeepLink(true)
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error may also re-initialise the network through error().
                error("onError", code + ":" + message, code);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd loaded) {
                on("onFullScreenVideoAdLoad");
                record("1");
                ad = loaded;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        on("onAdShow");
                        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onAdShow();
                        shown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        on("onAdVideoBarClick");
                        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onAdClick();
                        clicked();
                    }

                    @Override
                    public void onAdClose() {
                        // The dismiss call is not gated by the callback switch; the position's
                        // backflow is handed on after it.
                        on("onAdClose");
                        adSlot.getFullScreenVideoListener().onDismiss();
                        PositionFactory.handleBackflow(backflowSet, activity);
                    }

                    @Override
                    public void onVideoComplete() {
                        on("onVideoComplete");
                        if (cap.getCallbackSwitch()) adSlot.getFullScreenVideoListener().onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip is only logged and reaches no listener.
                        on("onSkippedVideo");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                on("onFullScreenVideoCached");
                // onVideoReady is not gated by the callback switch, and the video is shown here
                // with no autoShow check.
                adSlot.getFullScreenVideoListener().onVideoReady();
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getFullScreenVideoListener().onError(msg);
    }
}
