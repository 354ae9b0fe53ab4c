// Stand-in for the voice-reading ad SDK: the pointer that guides to the microphone (a plain View here).
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GestureGuideView extends View {
    public GestureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
