// Stand-in for the Baidu ad SDK: the init settings; init() records the config it ran with.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public static BDAdConfig initialised;
    public String appName, appsid;
    public BDDialogParams dialogParams;

    public void init() {
        initialised = this;
    }

    public static class Builder {
        private final BDAdConfig c = new BDAdConfig();

        public Builder setAppName(String v) { c.appName = v; return this; }
        public Builder setAppsid(String v) { c.appsid = v; return this; }
        public Builder setDialogParams(BDDialogParams v) { c.dialogParams = v; return this; }
        public BDAdConfig build(Context context) { return c; }
    }
}
