// Stand-in for the voice-reading ad SDK: the init settings passed to SpeechVoiceSdk.init.
package com.meltara.speech.voicereadsdk.bean;

public class VoiceConfig {
    public String appId, appSecret;
    public boolean debug;

    public static class Builder {
        private final VoiceConfig c = new VoiceConfig();

        public Builder appId(String v) { c.appId = v; return this; }
        public Builder appSecret(String v) { c.appSecret = v; return this; }
        public Builder debug(boolean v) { c.debug = v; return this; }
        public VoiceConfig build() { return c; }
    }
}
