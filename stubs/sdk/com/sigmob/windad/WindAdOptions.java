// Stand-in for the Sigmob ad SDK: the app id and key given at start.
package com.sigmob.windad;

public class WindAdOptions {
    public final String appId, appKey;
    public final boolean flag;

    public WindAdOptions(String appId, String appKey, boolean flag) {
        this.appId = appId;
        this.appKey = appKey;
        this.flag = flag;
    }
}
