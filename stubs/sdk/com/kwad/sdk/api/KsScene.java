// Stand-in for the Kuaishou ad SDK: the request for one ad position.
package com.kwad.sdk.api;

public class KsScene {
    public final long posId;
    public int adNum, width, height;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final KsScene s;

        public Builder(long posId) { s = new KsScene(posId); }
        public Builder adNum(int v) { s.adNum = v; return this; }
        public Builder width(int v) { s.width = v; return this; }
        public Builder height(int v) { s.height = v; return this; }
        public KsScene build() { return s; }
    }
}
