// Stand-in for the voice-reading ad SDK: keeps the config; its manager loads voice ads and keeps the show listener.
package com.meltara.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VoiceConfig;

public class SpeechVoiceSdk {
    public static VoiceConfig config;
    private static final SpeechVoiceSdk MANAGER = new SpeechVoiceSdk();
    private VoiceAdListener voiceAdListener;

    public static void init(Context context, VoiceConfig config) {
        SpeechVoiceSdk.config = config;
    }

    public static SpeechVoiceSdk getAdManger() {
        return MANAGER;
    }

    public void loadVoiceAd(Activity activity, AdSlot slot, VoiceAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.resourceId)) listener.onAdLoadError(-1, "empty resource id");
            else listener.onAdLoadSuccess(0f, 1, 1);
        });
    }

    public void showVoiceAd(Activity activity, VoiceAdListener listener) {
        voiceAdListener = listener;
    }

    public VoiceAdListener getVoiceAdListener() {
        return voiceAdListener;
    }
}
