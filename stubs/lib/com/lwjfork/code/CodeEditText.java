// Stand-in for lwjfork CodeEditText: a 6-cell code input drawn as boxes with a dot per typed digit.
package com.lwjfork.code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class CodeEditText extends EditText {
    private static final int CELLS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangedListener listener;

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELLS)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    /** Every change goes to onCodeChanged; onInputCompleted, the submit, once all six cells are filled. */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (listener == null) return;
        listener.onCodeChanged(text);
        if (text.length() == CELLS) listener.onInputCompleted(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) CELLS, stroke = paint.getStrokeWidth();
        paint.setColor(getCurrentTextColor());
        for (int i = 0; i < CELLS; i++) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(i * cell + stroke, stroke, (i + 1) * cell - stroke, getHeight() - stroke, paint);
            if (i < length()) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, cell / 8, paint);
            }
        }
    }

    public interface OnTextChangedListener {
        void onInputCompleted(CharSequence code);

        void onCodeChanged(CharSequence code);
    }
}
