// Stand-in for the voice-reading ad SDK: whether the app holds a permission.
package sdk.speech.internal.util;

import android.content.pm.PackageManager;

import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceManager;

public class PermissionUtils {
    public static boolean isGranted(String permission) {
        return SpeechVoiceManager.getVoiceManager().context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
