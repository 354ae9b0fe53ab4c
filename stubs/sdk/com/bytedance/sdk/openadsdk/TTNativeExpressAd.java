// Stand-in for the CSJ ad SDK: an express ad whose render gives a placeholder view, shown (exposed) once attached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Renders no ad content: render posts success with a plain "Ad" placeholder and the slot's
 * requested size, and the video listener and interrupt flag are only stored.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete();
        void onClickRetry();
    }

    private final Context context;
    private final float width, height;
    private ExpressAdInteractionListener listener;
    public ExpressVideoAdListener videoListener;
    public boolean canInterruptVideoPlay;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setVideoAdListener(ExpressVideoAdListener l) { videoListener = l; }
    public void setCanInterruptVideoPlay(boolean b) { canInterruptVideoPlay = b; }
    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    public void render() {
        View view = TTAdNative.placeholder(context, v -> {
            if (listener != null) listener.onAdShow(v, 0);
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess(view, width, height);
        });
    }
}
