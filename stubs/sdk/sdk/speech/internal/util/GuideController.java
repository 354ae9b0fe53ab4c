// Stand-in for the voice-reading ad SDK: the guide's views.
package sdk.speech.internal.util;

import com.meltara.speech.voicereadsdk.ui.widget.GestureGuideView;
import com.meltara.speech.voicereadsdk.ui.widget.ImitateToastView;

public class GuideController {
    public GestureGuideView guideView;
    public ImitateToastView toastView;
}
