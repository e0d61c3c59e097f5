/*
 * Draws its entries in equal vertical cells and turns each touch's y position into an entry index.
 * dispatchTouchEvent handles every gesture itself, reporting an entry only when the index under
 * the finger changes. Lifting or cancelling clears the highlight without a report. choose links
 * the two: the touch code sets it and onDraw paints that entry in selectColor.
 */
package com.quavatro.cyvozo.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter bar beside a list: A to Z, then "其他". Touching or sliding over it reports the
 * letter under the finger to the listener, once per change of letter.
 */
public class AlphabetView extends View {

    /**
     * Drawn above A when showSearchIcon is set, and reported like a letter.
     */
    public static final String SEARCH = "\uD83D\uDD0D";

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "其他"};

    public OnTouchingLetterChangedListener listener;

    public int defaultColor = Color.GRAY;

    public int selectColor = Color.BLACK;

    public boolean showSearchIcon;

    /** Index of the entry under the finger, -1 when not touched. */
    public int choose = -1;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphabetView(Context context) {
        super(context);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    public void setSelectColor(int color) {
        this.selectColor = color;
        invalidate();
    }

    /** With the search icon the bar starts with a search entry above A. */
    public void setShowSearchIcon(boolean show) {
        this.showSearchIcon = show;
        invalidate();
    }

    public String[] getEntries() {
        if (!showSearchIcon)
            return LETTERS;
        // Builds a new 28-entry array on each call, with the search entry at index 0.
        String[] entries = new String[LETTERS.length + 1];
        entries[0] = SEARCH;
        System.arraycopy(LETTERS, 0, entries, 1, LETTERS.length);
        return entries;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] entries = getEntries();
        // Each entry gets an equal share of the height, e.g. 540 px over 27 entries gives 20 px
        // cells.
        float cell = (float) getHeight() / entries.length;
        // The text fills at most 80% of a cell and 60% of the width, e.g. 20 px cells in a 40 px
        // wide bar give size 16 (the smaller of 16 and 24).
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.length; i++) {
            paint.setColor(i == choose ? selectColor : defaultColor);
            // The baseline sits one fifth of a cell above the cell's bottom, e.g. 16 px for the
            // first 20 px cell.
            canvas.drawText(entries[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String[] entries = getEntries();
        // Maps y to a cell, e.g. y 110 on a 540 px, 27-entry bar gives 5.5, truncated to 5, which
        // is "F". A y just above the top truncates to 0, so it still picks the first entry.
        int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * entries.length);
        int action = event.getAction();
        // Lifting or cancelling clears the highlight but reports no letter.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Out-of-range cells and repeats of the current entry are ignored, so the listener hears
        // each letter once per pass.
        if (index != choose && index >= 0 && index < entries.length) {
            choose = index;
            if (listener != null)
                listener.onTouchingLetterChanged(entries[index]);
            invalidate();
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
