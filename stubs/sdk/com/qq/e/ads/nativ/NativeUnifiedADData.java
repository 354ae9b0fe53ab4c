// Stand-in for the GDT ad SDK: one native image ad with no images or app, exposed once its container is attached.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private NativeADEventListener listener;

    NativeUnifiedADData() {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public int getAdPatternType() { return 1; }
    public String getTitle() { return "Ad"; }
    public String getDesc() { return ""; }
    public String getIconUrl() { return null; }
    public String getImgUrl() { return null; }
    public List<String> getImgList() { return Collections.emptyList(); }
    public boolean isAppAd() { return false; }
    public int getAppStatus() { return 0; }
    public int getProgress() { return 0; }

    public void setNativeAdEventListener(NativeADEventListener l) {
        listener = l;
    }

    /**
     * The click views are ignored, so this stub never sends onADClicked.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * No video plays in this stub: start and completion fire on timers, and the view and option
     * are ignored.
     */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener l) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(l::onVideoStart);
        main.postDelayed(l::onVideoCompleted, 3000);
    }
}
