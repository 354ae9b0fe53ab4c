// Stand-in for the voice-reading ad SDK: prepares the ad page's window (keeps the screen on while reading).
package sdk.speech.internal.base;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityInitializer {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
