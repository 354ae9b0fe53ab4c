// Stand-in for the voice-reading ad SDK: the ad's icon view (a plain ImageView here).
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XzVoiceRoundImageView extends ImageView {
    public XzVoiceRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
