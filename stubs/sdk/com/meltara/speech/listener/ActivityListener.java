// Stand-in for the voice-reading ad SDK: watches the ad page (keeps it only, here).
package com.meltara.speech.listener;

import android.app.Activity;

public class ActivityListener {
    public final Activity activity;

    public ActivityListener(Activity activity) {
        this.activity = activity;
    }
}
