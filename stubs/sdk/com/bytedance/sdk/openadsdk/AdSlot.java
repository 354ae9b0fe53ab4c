// Stand-in for the CSJ ad SDK: the request for one ad slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public boolean supportDeepLink, autoPlay;
    public float width, height;
    public int adCount, downloadType;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String v) { s.codeId = v; return this; }
        public Builder setSupportDeepLink(boolean v) { s.supportDeepLink = v; return this; }
        public Builder setIsAutoPlay(boolean v) { s.autoPlay = v; return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { s.width = w; s.height = h; return this; }
        public Builder setAdCount(int v) { s.adCount = v; return this; }
        public Builder setDownloadType(int v) { s.downloadType = v; return this; }
        public AdSlot build() { return s; }
    }
}
