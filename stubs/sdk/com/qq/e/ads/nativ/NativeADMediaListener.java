// Stand-in for the GDT ad SDK: video events of a native ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoClicked();
    void onVideoCompleted();
    void onVideoError(AdError error);
    void onVideoInit();
    void onVideoLoaded(int videoDuration);
    void onVideoLoading();
    void onVideoPause();
    void onVideoReady();
    void onVideoResume();
    void onVideoStart();
    void onVideoStop();
}
