/*
 * View that draws a tall bitmap scrolled vertically and moves it back and forth, redrawing every
 * animation frame. The constructor reads speed, source and initial state from attributes and loads
 * the bitmap; an initial state of 0 starts the loop. Each onDraw tiles the bitmap down the clip
 * starting at offset, reverses direction near the bottom (using viewHeight) or at the top, moves
 * offset by speed and posts the next frame. viewHeight comes from the first global layout or from
 * setViewHeight.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quavatro.cyvozo.base.ui.R;

import java.util.Collections;
import java.util.List;

public class ScrollingImageView extends View {

    public float speed;
    public List<Bitmap> bitmaps;
    public int[] frameIndices;

    /**
     * Position in frameIndices of the bitmap drawn first; it advances when a whole bitmap has
     * scrolled past.
     */
    public int frameIndex = 0;

    public int resId;

    /**
     * Height of the loaded bitmap, used for the bottom reversal check; stays 0 if loading fails.
     */
    public int imageHeight = 0;

    public interface BitmapLoader {
        Bitmap loadBitmap(Context context, int resId);
    }

    /**
     * Public and static, so replacing it changes how every instance loads bitmaps on later
     * setBitmap calls.
     */
    public static BitmapLoader DEFAULT_LOADER = new BitmapLoader() {
        @Override
        public Bitmap loadBitmap(Context context, int resId) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
    };

    public boolean started;

    public int viewHeight = 0;

    public Rect clipBounds = new Rect();

    /**
     * Y of the first bitmap's top edge; stays at or below 0 while scrolling.
     */
    public float offset = 0;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);
        try {
            int initialState = a.getInt(R.styleable.ParallaxView_initialState, 0);

            // Pixels moved per frame, 10 by default.
            speed = a.getDimension(R.styleable.ParallaxView_speed, 10);

            resId = a.getResourceId(R.styleable.ParallaxView_src, 0);
            setBitmap(resId);

            // Only state 0 starts scrolling; any other value leaves the view idle until
            // scheduleRedraw is called.
            switch (initialState) {
                case 0:
                    scheduleRedraw();
                    break;
                default:
                    break;
            }
        } finally {
            a.recycle();
        }
    }

    private void setBitmap(int resId) {
        Bitmap bitmap = DEFAULT_LOADER.loadBitmap(getContext(), resId);
        if (bitmap != null) {
            bitmaps = Collections.singletonList(bitmap);
            frameIndices = new int[]{0};
            imageHeight = bitmaps.get(0).getHeight();
        } else {
            // With an empty list, onDraw returns early and never schedules another frame.
            bitmaps = Collections.emptyList();
        }
    }

    public final Bitmap getBitmap(int index) {
        // Maps a draw slot to a bitmap; with a single bitmap every slot maps to 0.
        return bitmaps.get(frameIndices[index]);
    }

    public void scheduleRedraw() {
        // started is set once and never cleared, which prevents a second redraw loop and blocks
        // setSrcByResId.
        if (!started) {
            started = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null || bitmaps.isEmpty()) {
            return;
        }

        canvas.getClipBounds(clipBounds);

        // Example: bitmap 800 px tall and offset -850; offset becomes -50 and frameIndex advances
        // (modulo 1 it stays 0).
        while (offset <= -getBitmap(frameIndex).getHeight()) {
            offset += getBitmap(frameIndex).getHeight();
            frameIndex = (frameIndex + 1) % frameIndices.length;
        }

        float y = offset;
        int i = 0;
        // Example: offset -50, clip 600 px tall, bitmap 800 px; one draw at y = -50, then y = 750
        // ends the loop.
        while (y < clipBounds.height()) {
            Bitmap b = getBitmap((frameIndex + i) % frameIndices.length);
            int h = b.getHeight();

            canvas.drawBitmap(b, 0, y, null);

            y += h;
            i++;
        }
        //如果bitmap高度的剩余值小于view的高度，则滑到顶部后滚动方向向下滑动
        if (Math.abs(offset) + Math.abs(speed) + viewHeight >= imageHeight) {
            speed = -speed;
        }
        //偏移回到顶部后反转滚动方向
        if (offset + Math.abs(speed) > 0 && speed < 0) {
            speed = -speed;
        }

        if (started && speed != 0) {
            // A positive speed lowers offset, moving the image up; a negative speed moves it down.
            if (speed > 0) {
                String logMessage = "onDraw offset 2:" + offset;
                offset -= Math.abs(speed);
            } else {
                offset += Math.abs(speed);
                String logMessage = "onDraw offset 2:" + offset;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Measures the height only if setViewHeight was not called before inflation finished.
        if (viewHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            viewHeight = getMeasuredHeight();
            // The listener removes itself after the first layout, so later size changes are not
            // picked up.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    public void setSpeed(float speed) {
        this.speed = speed;
        if (started) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public void setSrcByResId(int resId) {
        // Once scrolling has started, source changes are ignored.
        if (started) {
            return;
        }
        this.resId = resId;
        setBitmap(resId);
    }

    public void setViewHeight(int height) {
        this.viewHeight = height;
    }
}
