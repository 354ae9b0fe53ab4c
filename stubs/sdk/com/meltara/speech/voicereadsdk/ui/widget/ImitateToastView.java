// Stand-in for the voice-reading ad SDK: the toast-like hint at the bottom of the page (a plain View here).
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ImitateToastView extends View {
    public ImitateToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
