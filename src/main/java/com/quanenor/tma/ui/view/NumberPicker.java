package com.quanenor.tma.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's number wheel, with its own value listener, values clamped to the range and a
 * reset to the first value.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangedListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The platform listener is wrapped so callers get this subclass as the picker. A later call
     * replaces the earlier listener.
     */
    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** A value outside the range is clamped to it, not wrapped around. */
    @Override
    public void setValue(int value) {
        // With a range of 1 to 10, 15 becomes 10 and -3 becomes 1.
        super.setValue(Math.max(getMinValue(), Math.min(getMaxValue(), value)));
    }

    /** Goes back to the first value. */
    public void reset() {
        setValue(getMinValue());
    }
}
