// Stand-in for the CSJ ad SDK: the init settings the app passes to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId, appName;
    public boolean useTextureView, allowShowNotify, debug, supportMultiProcess;
    public int titleBarTheme;
    public int[] directDownloadNetworkType;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String v) { c.appId = v; return this; }
        public Builder appName(String v) { c.appName = v; return this; }
        public Builder useTextureView(boolean v) { c.useTextureView = v; return this; }
        public Builder titleBarTheme(int v) { c.titleBarTheme = v; return this; }
        public Builder allowShowNotify(boolean v) { c.allowShowNotify = v; return this; }
        public Builder debug(boolean v) { c.debug = v; return this; }
        public Builder supportMultiProcess(boolean v) { c.supportMultiProcess = v; return this; }
        public Builder directDownloadNetworkType(int... v) { c.directDownloadNetworkType = v; return this; }
        public TTAdConfig build() { return c; }
    }
}
