package app.ui.support;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import java.util.Locale;

/** Null-safe text helpers and the price and countdown formats. */
public class TextUtil {

    public static int charSequenceLength(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static int stringLength(String text) {
        return text == null ? 0 : text.length();
    }

    public static String toStringOrEmpty(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static String getTextOrEmpty(TextView view) {
        return toStringOrEmpty(view.getText());
    }

    /**
     * "￥12.50" with the whole-number part at sizeSp; the currency sign and the decimals keep the
     * view's own size.
     */
    public static CharSequence formatPriceSpan(String text, int sizeSp) {
        SpannableString span = new SpannableString(text);
        int start = 0;
        while (start < text.length() && !Character.isDigit(text.charAt(start))) start++;
        int end = text.indexOf('.', start);
        if (end < 0) end = text.length();
        if (start < end) span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Seconds as HH:mm:ss, e.g. 3725 → "01:02:05". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
