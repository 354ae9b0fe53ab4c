package com.lt.app.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lt.app.R;

/**
 * Quantity stepper: minus, the number, plus. The number never drops below 1; a tap on the number
 * itself is reported so the caller can ask for a typed value.
 */
public class CartNumber extends LinearLayout {
    private final TextView numberText;
    private int number;
    private OnNumberListener listener;

    public CartNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_cart_number, this);
        numberText = findViewById(R.id.cart_number_value);
        setNumber(1);
        findViewById(R.id.cart_number_minus).setOnClickListener(v -> change(number - 1));
        findViewById(R.id.cart_number_plus).setOnClickListener(v -> change(number + 1));
        numberText.setOnClickListener(v -> {
            if (listener != null) listener.onNumberClick();
        });
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        numberText.setText(String.valueOf(number));
    }

    public void setOnNumberListener(OnNumberListener listener) {
        this.listener = listener;
    }

    private void change(int value) {
        if (value < 1) return;
        setNumber(value);
        if (listener != null) listener.onNumberChanged(value);
    }

    public interface OnNumberListener {
        void onNumberChanged(int number);

        void onNumberClick();
    }
}
