// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served by the registry). A vertical wheel of
// items: it draws the current item in the middle with its neighbours above and below, a drag moves the
// current item by whole rows, and the item at rest is the chosen one (currentItemPosition).
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Rows shown above and below the current one. */
    static final int HALF_VISIBLE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selectedItemPosition;
    private int currentItemPosition;
    private float downY;
    private int downPosition;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        int last = Math.max(0, this.data.size() - 1);
        selectedItemPosition = Math.min(selectedItemPosition, last);
        currentItemPosition = selectedItemPosition;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Moves the wheel to a position (clamped to the data); animation is not supported, so both forms jump. */
    public void setSelectedItemPosition(int position, boolean animated) {
        int clamped = Math.max(0, Math.min(position, data.size() - 1));
        selectedItemPosition = Math.max(0, clamped);
        currentItemPosition = selectedItemPosition;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits five rows of 2.2 text sizes each, and the width is just the default for
        // the spec; the library instead sizes itself from its item texts and its visible item
        // count.
        int height = (int) (rowHeight() * (HALF_VISIBLE * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int offset = -HALF_VISIBLE; offset <= HALF_VISIBLE; offset++) {
            int index = currentItemPosition + offset;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y, paint);
        }
    }

    /**
     * A drag here only steps the current row while the finger moves and stops where the finger
     * lifts, with no fling; the library keeps scrolling with a Scroller after a fling before it
     * settles on an item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = currentItemPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = Math.round((downY - event.getY()) / rowHeight());
                currentItemPosition = Math.max(0, Math.min(data.size() - 1, downPosition + moved));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedItemPosition = currentItemPosition;
                if (listener != null) {
                    listener.onItemSelected(this, data.get(currentItemPosition), currentItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
