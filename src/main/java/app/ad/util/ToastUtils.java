/*
 * Shows short messages through one shared Toast that must already be assigned to currentToast;
 * when none is set, the text is only written to the log.
 */
package app.ad.util;

import android.util.Log;
import android.widget.Toast;

import app.ad.tag.LogTags;

public final class ToastUtils {
    public static Toast currentToast;
    public static void showShort(String text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(String text, int duration) {
        // The same Toast is reused with a new duration and text, so a second call replaces the
        // visible message; String.valueOf shows a null text as "null".
        if (null != currentToast) {
            currentToast.setDuration(duration);
            currentToast.setText(String.valueOf(text));
            currentToast.show();
        } else {
            Log.i(LogTags.toastTag, "toast msg: " + text);
        }
    }
}
