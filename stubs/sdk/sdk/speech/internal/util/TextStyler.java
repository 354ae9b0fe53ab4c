// Stand-in for the voice-reading ad SDK: a text followed by its highlighted part, in bold and the given colour.
package sdk.speech.internal.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextStyler {
    public static void setHighlightedText(TextView view, String text, String highlight, String colorHex) {
        String start = text == null ? "" : text, bold = highlight == null ? "" : highlight;
        SpannableString s = new SpannableString(start + bold);
        s.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), start.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
    }
}
