/*
 * A TextClock with no behaviour of its own; its two constructors let it be built in code and
 * inflated from layout XML.
 */
package com.pelrebex.worldclock.views.DigitalClock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The TextClock of the clock rows; the adapters set its typeface, formats and time zone.
 */
public class TextClockTB extends TextClock {

    public TextClockTB(Context context) {
        super(context);
    }

    public TextClockTB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
