// Stand-in for the GDT ad SDK: a placeholder express ad view; render succeeds on the main looper, exposure follows once attached.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered, exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        listener = l;
        TextView text = new TextView(context);
        text.setText("Ad");
        addView(text);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    /**
     * This stub always reports pattern type 1, while the real view reports its own ad's type.
     */
    public AdData getBoundData() {
        return () -> 1;
    }

    /**
     * The listener is dropped, so this stub sends no video events.
     */
    public void setMediaListener(NativeExpressMediaListener l) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            rendered = true;
            listener.onRenderSuccess(this);
            if (isAttachedToWindow()) expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered) expose();
    }

    private void expose() {
        if (exposed) return;
        exposed = true;
        listener.onADExposure(this);
    }
}
