// Stand-in for the GDT ad SDK: video events of an express ad view.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeExpressMediaListener {
    void onVideoCached(NativeExpressADView view);
    void onVideoComplete(NativeExpressADView view);
    void onVideoError(NativeExpressADView view, AdError error);
    void onVideoInit(NativeExpressADView view);
    void onVideoLoading(NativeExpressADView view);
    void onVideoPageClose(NativeExpressADView view);
    void onVideoPageOpen(NativeExpressADView view);
    void onVideoPause(NativeExpressADView view);
    void onVideoReady(NativeExpressADView view, long videoDuration);
    void onVideoStart(NativeExpressADView view);
}
