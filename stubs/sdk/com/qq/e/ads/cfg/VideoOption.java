// Stand-in for the GDT ad SDK: video playback options.
package com.qq.e.ads.cfg;

public class VideoOption {
    public interface AutoPlayPolicy {
        int WIFI = 0;
    }

    public interface VideoPlayPolicy {
        int AUTO = 1;
    }

    public int autoPlayPolicy;
    public boolean autoPlayMuted, needCoverImage;

    public static class Builder {
        private final VideoOption o = new VideoOption();

        public Builder setAutoPlayPolicy(int v) { o.autoPlayPolicy = v; return this; }
        public Builder setAutoPlayMuted(boolean v) { o.autoPlayMuted = v; return this; }
        public Builder setNeedCoverImage(boolean v) { o.needCoverImage = v; return this; }
        public VideoOption build() { return o; }
    }
}
