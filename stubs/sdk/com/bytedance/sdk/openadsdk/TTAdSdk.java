// Stand-in for the CSJ ad SDK: keeps the config, reports init success, hands out the ad manager,
// and holds ad requests made before init until init has run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TTAdSdk {
    public interface InitCallback {
        void success();
        void fail(int code, String message);
    }

    public static TTAdConfig config;
    public static boolean initialised;
    private static final TTAdManager MANAGER = new TTAdManager();
    static final List<Runnable> waiting = new ArrayList<>();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.config = config;
        initialised = true;
        for (Runnable request : waiting) request.run();
        waiting.clear();
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
