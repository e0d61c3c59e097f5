// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the registry).
// A FrameLayout around one content view: a pull down past the threshold while the content is at its top
// starts a refresh, a pull up while it is at its end starts a load; both call the listeners, and
// finishRefresh/finishLoadMore end them. A child that is a RefreshHeader/RefreshFooter is told each state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this stub never moves the content or a header and plays no animation; only
 * the state and the listeners change.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;
    private final int threshold;
    private float dragRate = 1f;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A pull counts once it passes eight touch slops, scaled by dragRate; the library measures
        // pulls against the header or footer height instead.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RefreshKernel kernel = () -> this;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children always get height 0 and extend height 0 here, where the library passes the
            // measured header or footer heights.
            if (child instanceof RefreshInternal) {
                ((RefreshInternal) child).onInitialized(kernel, 0, 0);
            }
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Scales how far a pull counts: 0 makes no pull reach the refresh / load-more threshold. */
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshFooter) {
                ((RefreshFooter) getChildAt(i)).setNoMoreData(noMoreData);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(RefreshState.Refreshing, RefreshState.RefreshFinish, delayed);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(RefreshState.Loading, RefreshState.LoadFinish, delayed);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(0);
        return setNoMoreData(true);
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        noMoreData = false;
        moveTo(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) {
            return false;
        }
        moveTo(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            float dy = (ev.getY() - downY) * dragRate;
            View content = content();
            if (dy > threshold && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                return true;
            }
            if (-dy > threshold && enableLoadMore && !noMoreData && (content == null || !content.canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float dy = (ev.getY() - downY) * dragRate;
            if (dy > threshold) {
                autoRefresh();
            } else if (-dy > threshold) {
                autoLoadMore();
            }
            return true;
        }
        return action == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshInternal)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private RefreshLayout finish(RefreshState running, RefreshState finished, int delayed) {
        Runnable end = () -> {
            if (state == running) {
                moveTo(finished);
                moveTo(RefreshState.None);
            }
        };
        if (delayed > 0) {
            postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }

    private void moveTo(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean header = child instanceof RefreshHeader;
            boolean footer = child instanceof RefreshFooter;
            if (header || footer) {
                RefreshInternal internal = (RefreshInternal) child;
                internal.onStateChanged(this, old, newState);
                // The delay that onFinish returns is ignored, so the state goes straight on to
                // None; the library waits that long before closing. Children never get onPulling,
                // onReleasing, onReleased or onStartAnimator from this stub.
                if ((header && newState == RefreshState.RefreshFinish) || (footer && newState == RefreshState.LoadFinish)) {
                    internal.onFinish(this, true);
                }
            }
        }
    }
}
