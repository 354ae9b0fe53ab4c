// Stand-in for the voice-reading ad SDK: the text view of the slogan to read (a plain TextView here).
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XfermodeTextView extends TextView {
    public XfermodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
