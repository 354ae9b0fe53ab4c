// Stand-in for the voice-reading ad SDK: the page's audio helper; knows the page it is attached to (plays nothing).
package sdk.speech.internal.media;

import android.app.Activity;

public class MediaHelper {
    public Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach(Activity activity) {
        if (this.activity == activity) this.activity = null;
    }
}
