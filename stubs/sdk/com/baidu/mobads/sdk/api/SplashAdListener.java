// Stand-in for the Baidu ad SDK: the load result of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();
    void onAdFailed(String msg);
}
