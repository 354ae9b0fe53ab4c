// Stand-in for the voice-reading ad SDK: its event tracking (logged only).
package sdk.speech.internal.net;

import android.util.Log;

import java.util.Map;

public class EventTracker {
    public static void track(String event, Map<String, Object> params) {
        Log.d("SpeechVoice", "track " + event + " " + params);
    }
}
