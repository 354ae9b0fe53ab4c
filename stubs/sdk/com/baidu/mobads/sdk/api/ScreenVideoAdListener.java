// Stand-in for the Baidu ad SDK: the events of a full-screen or reward video ad.
package com.baidu.mobads.sdk.api;

public interface ScreenVideoAdListener {
    void onAdLoaded();
    void onAdFailed(String msg);
    void onVideoDownloadSuccess();
    void onAdShow();
    void onAdClick();
    void playCompletion();
    void onAdSkip(float playScale);
    void onAdClose(float playScale);
}
