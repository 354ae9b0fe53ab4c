/*
 * Requests one or more CSJ feed express ads, renders each one, and passes every rendered view to
 * the slot's express listener. It also adds each view to the slot's container when the slot has
 * one. A load error goes to error(), which may re-initialise the network; an empty result or a
 * render failure goes to fail(). All ads share this loader's once-only flags, so the first failure
 * or click decides what is reported.
 */
package app.ad.mediation.csj;

import android.view.View;

import ad.mediation.loader.AdLoadManager;
import app.ad.mediation.MediationLoader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;

/**
 * CSJ feed: express ads whose rendered views go to the slot's listener, and into its container when
 * there is one.
 */
public class FeedAdLoader extends MediationLoader {

    public FeedAdLoader() {
        super("Feed", SdkType.TYPE_CJS.getValue());
    }

    @Override
    protected void load() {
        // The slot's width is asked for; a height of 0 lets the ad size itself.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(cap.getSlot())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adSlot.getWidth(), Math.max(adSlot.getHeight(), 0))
                .setAdCount(Math.max(adSlot.getAdCount(), 1))
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        // The request asks for max(adCount, 1) ads, so 0 asks for one and 3 asks for three; a
        // negative height is sent as 0.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                error("onError", code + ":" + message, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                on("onNativeExpressAdLoad");
                record("1");
                // Step "1" is already recorded, so an empty result logs "1,7".
                if (ads == null || ads.isEmpty()) {
                    fail("加载失败:内容为空");
                    return;
                }
                // With several ads, a later render failure still records "7" and uploads, but it
                // calls neither nextStep nor the listener again.
                for (TTNativeExpressAd ad : ads) {
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            on("onAdClicked");
                            if (cap.getCallbackSwitch()) adSlot.getExpressAdListener().onAdClick();
                            clicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            on("onAdShow");
                            if (cap.getCallbackSwitch()) adSlot.getExpressAdListener().onAdShow();
                            shown();
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            on("onRenderFail=" + code + ":" + message);
                            fail(code + ":" + message);
                        }

                        @Override
                        public void onRenderSuccess(View view, float w, float h) {
                            on("onRenderSuccess");
                            // Each attach empties the container before adding, so with several ads
                            // only the last view posted stays in it.
                            if (adSlot.getAdContainer() != null) attach(c -> c.addView(view));
                            // The listener gets each rendered view whether or not there is a
                            // container.
                            adSlot.getExpressAdListener().onAdRendered(view);
                        }
                    });
                    ad.render();
                }
            }
        });
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getExpressAdListener().onError(msg);
    }
}
