// Stand-in for the voice-reading ad SDK: the SDK's pages that are open.
package sdk.speech.internal.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static class Holder {
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    public final Stack<Activity> activities = new Stack<>();
}
