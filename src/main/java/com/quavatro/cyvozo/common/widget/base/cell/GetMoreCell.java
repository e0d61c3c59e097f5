/*
 * Relative-layout cell that shows a load-more row from R.layout.cell_getmore. initViews stores the
 * title TextView that setTitle and getTitle use. Touches still reach the parent handler, but the
 * cell reports them as unhandled while it is GONE.
 */
package com.quavatro.cyvozo.common.widget.base.cell;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

/**
 * 加载更多视图
 */
public class GetMoreCell extends CustomBaseViewRelative {

    public TextView titleView;

    public GetMoreCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_getmore;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.loading_llay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // super.onTouchEvent runs first, so its side effects still happen even when the cell is
        // GONE.
        if (getVisibility() == View.GONE) return false;
        return handled;
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setTitle(String title) {
        // Requires initViews to have run first; before that titleView is null.
        titleView.setText(title);
    }

}
