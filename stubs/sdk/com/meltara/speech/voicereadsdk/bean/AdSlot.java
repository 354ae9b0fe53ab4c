// Stand-in for the voice-reading ad SDK: the request for one voice ad.
package com.meltara.speech.voicereadsdk.bean;

public class AdSlot {
    public String resourceId;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder resourceId(String v) { s.resourceId = v; return this; }
        public AdSlot build() { return s; }
    }
}
