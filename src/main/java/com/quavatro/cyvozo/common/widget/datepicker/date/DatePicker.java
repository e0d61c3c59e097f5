/*
 * Shows a date as three NumberPicker wheels in equal columns: year from 1900, month 1–12 and day.
 * The constructor gives each wheel its minimum, lets applyLimits set the maxima, shows today and
 * then puts one shared change listener on all three wheels. After every wheel change and every
 * setDate, applyLimits recomputes the month and day ranges from the year and month shown and from
 * maxDate, and then the date is reported to the listener, if one is set. maxDate holds the time of
 * construction until setMaxDate replaces it.
 */
package com.quavatro.cyvozo.common.widget.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side. Months count from 1. Every change reports the date
 * shown to the listener; a max date keeps the wheels from going past it.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private static final int MIN_YEAR = 1900;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final Calendar maxDate = Calendar.getInstance();
    private OnDateSelectedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = addWheel(context);
        monthWheel = addWheel(context);
        dayWheel = addWheel(context);
        yearWheel.setMinValue(MIN_YEAR);
        monthWheel.setMinValue(1);
        dayWheel.setMinValue(1);
        Calendar today = Calendar.getInstance();
        // The wheels need a max value before setDate, because NumberPicker keeps each value it is
        // given inside its min and max.
        applyLimits();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // This listener is attached after the first setDate, so showing today fires no wheel
        // callback, and at that point there is no date listener to report to either.
        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            // A year or month change can shrink the day range. For example, going from 31 January
            // 2023 to February gives a max of 28, and setMaxValue pulls the day down to 28.
            applyLimits();
            if (listener != null) {
                listener.onDateSelected(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
            }
        };
        yearWheel.setOnValueChangedListener(changed);
        monthWheel.setOnValueChangedListener(changed);
        dayWheel.setOnValueChangedListener(changed);
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        // This keeps the wheel's inner text field from taking focus, so the wheel turns but takes
        // no typing.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Month and day ranges follow the year and month shown and stop at the max date. */
    private void applyLimits() {
        int maxYear = maxDate.get(Calendar.YEAR);
        yearWheel.setMaxValue(maxYear);
        // Calendar.MONTH counts from 0, hence the +1. Only in the max year are months after the
        // max date's month cut off.
        monthWheel.setMaxValue(yearWheel.getValue() == maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12);
        Calendar month = Calendar.getInstance();
        // Clearing drops the current time fields, so the calendar points at day 1 of the month
        // shown. getActualMaximum then gives, for example, 29 for February 2024.
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With a max date of 15 March 2024 and March 2024 shown, days becomes min(31, 15) = 15.
        if (yearWheel.getValue() == maxYear && monthWheel.getValue() == maxDate.get(Calendar.MONTH) + 1) {
            days = Math.min(days, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        dayWheel.setMaxValue(days);
    }

    public void setMaxDate(long maxDateInMillis) {
        maxDate.setTimeInMillis(maxDateInMillis);
        applyLimits();
    }

    /**
     * Each value is set only after the range it depends on is recomputed. For example,
     * setDate(2024, 2, 31) shows 29 February.
     */
    public void setDate(int year, int month, int day) {
        yearWheel.setValue(year);
        applyLimits();
        monthWheel.setValue(month);
        applyLimits();
        dayWheel.setValue(day);
        if (listener != null) {
            listener.onDateSelected(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
