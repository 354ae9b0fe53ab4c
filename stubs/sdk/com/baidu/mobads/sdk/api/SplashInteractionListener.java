// Stand-in for the Baidu ad SDK: the display events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdSkip();
    void onAdDismissed();
}
