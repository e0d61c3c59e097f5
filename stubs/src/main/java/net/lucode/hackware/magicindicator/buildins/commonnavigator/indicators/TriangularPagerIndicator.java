// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by the registry): a base line of lineHeight with a triangle under the middle of the selected title, moving with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a full-width base line with an upward triangle whose centre slides linearly between the
 * current and next title centres by the scroll offset; for example, centres 50 and 150 at offset
 * 0.25 put it at 75. Unlike the library, there is no reverse mode, y offset or start interpolator.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Rect> titles = new ArrayList<>();
    private int lineHeight;
    private int lineColor;
    private int triangleHeight;
    private int triangleWidth;
    private float anchorX;

    public TriangularPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = (int) (3 * density);
        triangleWidth = (int) (14 * density);
        triangleHeight = (int) (8 * density);
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titles.isEmpty()) {
            return;
        }
        Rect current = titles.get(Math.min(position, titles.size() - 1));
        Rect next = titles.get(Math.min(position + 1, titles.size() - 1));
        anchorX = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        int bottom = getHeight();
        canvas.drawRect(0, bottom - lineHeight, getWidth(), bottom, paint);
        path.reset();
        path.moveTo(anchorX - triangleWidth / 2f, bottom - lineHeight);
        path.lineTo(anchorX, bottom - lineHeight - triangleHeight);
        path.lineTo(anchorX + triangleWidth / 2f, bottom - lineHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
