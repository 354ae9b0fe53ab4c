// Stand-in for the voice-reading ad SDK: the load result callback.
package com.meltara.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadSuccess(float score, int curIndex, int totalPage);
    void onAdLoadError(int code, String message);
}
