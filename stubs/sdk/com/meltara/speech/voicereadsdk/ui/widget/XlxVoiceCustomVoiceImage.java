// Stand-in for the voice-reading ad SDK: the record button (a plain View here).
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class XlxVoiceCustomVoiceImage extends View {
    public XlxVoiceCustomVoiceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
