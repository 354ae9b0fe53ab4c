package app.ui.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Tells whether a context may still start work that touches its screen (Glide throws on a destroyed activity). */
public class ActivityStateUtil {

    /** False for an activity (or a wrapper of one) that is finishing or destroyed; true otherwise. */
    public static boolean isContextAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
