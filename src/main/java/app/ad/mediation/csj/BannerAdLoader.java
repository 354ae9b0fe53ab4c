/*
 * Requests one CSJ banner express ad sized to the slot, renders it, and adds the rendered view to
 * the slot's container on the main thread. A load error goes to error(), which may re-initialise
 * the network; an empty result or a render failure goes to fail() alone. Exposure and click are
 * reported to the slot's interstitial listener and uploaded through the shared steps.
 */
package app.ad.mediation.csj;

import android.view.View;

import ad.mediation.loader.AdLoadManager;
import app.ad.mediation.MediationLoader;
import app.ui.support.UpdateUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;

/**
 * CSJ banner: one express ad, rendered into the slot's container.
 */
public class BannerAdLoader extends MediationLoader {

    public BannerAdLoader() {
        super("Banner", SdkType.TYPE_CJS.getValue());
    }

    @Override
    protected void load() {
        // The width is the slot's width, or the screen width when none is set; the height keeps 6.4:1.
        float width = adSlot.getWidth() > 0 ? adSlot.getWidth() : UpdateUtil.getScreenWidth(activity);
        // A slot width of 360 gives an accepted size of 360 by 56.25. The download type is 0 when
        // AdLoadManager reports direct download, else 1.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(cap.getSlot())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, width / 6.4f)
                .setAdCount(1)
                .setDownloadType(AdLoadManager.isDirectDownload(activity.getApplicationContext()) ? 0 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The code is both part of the message (code 5 with "x" gives "5:x") and the value
                // that decides on re-initialising the network.
                error("onError", code + ":" + message, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                on("onNativeExpressAdLoad");
                record("1");
                // Step "1" is recorded before this check, so an empty result logs the steps "1,7".
                if (ads == null || ads.isEmpty()) {
                    fail("加载失败:内容为空");
                    return;
                }
                // Only the first ad is used.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        on("onAdClicked");
                        if (cap.getCallbackSwitch()) adSlot.getInterstitialListener().onAdClick();
                        clicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        on("onAdShow");
                        if (cap.getCallbackSwitch()) adSlot.getInterstitialListener().onAdShow();
                        shown();
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        on("onRenderFail=" + code + ":" + message);
                        // A render failure skips the network re-initialisation that error() does.
                        fail(code + ":" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        on("onRenderSuccess");
                        // With no container, the rendered view is not added anywhere. attach
                        // empties the container first, so the banner replaces whatever was there.
                        if (adSlot.getAdContainer() != null) attach(c -> c.addView(view));
                    }
                });
                ad.render();
            }
        });
    }

    @Override
    protected void notifyError(String msg) {
        adSlot.getInterstitialListener().onError(msg);
    }
}
