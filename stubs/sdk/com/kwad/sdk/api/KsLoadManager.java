// Stand-in for the Kuaishou ad SDK: answers each load on the main looper with one ad, or an error for a posId <= 0.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the Kuaishou SDK, which fetches ads over the network, this stub answers each load with
 * one locally built ad, ignoring adNum and size, and fails only when posId is 0 or less.
 */
public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoResult(List<KsRewardVideoAd> ads);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    private static final int NO_POS_ID = 40003;
    private final Handler main = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        main.post(() -> {
            if (scene.posId <= 0) { l.onError(NO_POS_ID, "posId <= 0"); return; }
            l.onRequestResult(1);
            l.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener l) {
        main.post(() -> {
            if (scene.posId <= 0) l.onError(NO_POS_ID, "posId <= 0");
            else l.onFeedAdLoad(Collections.singletonList(new KsFeedAd()));
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener l) {
        main.post(() -> {
            if (scene.posId <= 0) l.onError(NO_POS_ID, "posId <= 0");
            else l.onDrawAdLoad(Collections.singletonList(new KsDrawAd()));
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        main.post(() -> {
            if (scene.posId <= 0) { l.onError(NO_POS_ID, "posId <= 0"); return; }
            l.onRequestResult(1);
            l.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        main.post(() -> {
            if (scene.posId <= 0) { l.onError(NO_POS_ID, "posId <= 0"); return; }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            l.onRewardVideoResult(ads);
            l.onRewardVideoAdLoad(ads);
        });
    }

    // A placeholder ad view that runs onShow the first time it is attached to a window.
    static View placeholder(Context context, Runnable onShow) {
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        view.addView(text);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
