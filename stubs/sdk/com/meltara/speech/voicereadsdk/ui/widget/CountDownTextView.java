// Stand-in for the voice-reading ad SDK: a text view that counts seconds down before its own text, on the main looper.
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows "Ns" before the text each second, then the text alone, and runs done. */
    public void start(int seconds, Runnable done) {
        CharSequence text = getText();
        for (int left = seconds; left > 0; left--) {
            int n = left;
            main.postDelayed(() -> setText(n + "s" + text), (seconds - left) * 1000L);
        }
        main.postDelayed(() -> {
            setText(text);
            done.run();
        }, seconds * 1000L);
    }
}
