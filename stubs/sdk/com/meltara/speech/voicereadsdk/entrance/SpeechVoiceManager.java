// Stand-in for the voice-reading ad SDK: holds the application context the SDK's helpers use.
package com.meltara.speech.voicereadsdk.entrance;

import android.content.Context;

public class SpeechVoiceManager {
    private static final SpeechVoiceManager MANAGER = new SpeechVoiceManager();
    public Context context;

    public static SpeechVoiceManager getVoiceManager() {
        return MANAGER;
    }

    public void ensureContext(Context context) {
        if (this.context == null) this.context = context.getApplicationContext();
    }
}
