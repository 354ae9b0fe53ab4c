// Stand-in for the voice-reading ad SDK: its reading reports (logged only).
package sdk.speech.internal.report;

import android.util.Log;

public class ReadingReporter {
    public static void reportPageShown(String logId, String extra) {
        Log.d("SpeechVoice", "page shown " + logId);
    }

    public static void reportRecordPermission(boolean granted) {
        Log.d("SpeechVoice", "record permission " + granted);
    }
}
