// Stand-in for the voice-reading ad SDK: shows a tip by its key, from the string resource "xlx_voice_<key>".
package sdk.speech.internal.util;

import android.content.res.Resources;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class TipTextHelper {
    public static void setTip(TextView view, SingleAdDetailResult ad, String key) {
        Resources res = view.getResources();
        int id = res.getIdentifier("xlx_voice_" + key, "string", view.getContext().getPackageName());
        view.setText(id == 0 ? "" : res.getString(id));
    }
}
