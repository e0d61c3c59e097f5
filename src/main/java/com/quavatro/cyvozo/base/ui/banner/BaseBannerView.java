/*
 * Base for an auto-scrolling banner: subclasses supply the looping adapter and the pager height,
 * and this class wires up the pager, a page indicator and a timer handler. setData loads the
 * items, moves the pager to the middle of the looped range and starts the loop when there are two
 * or more items. BannerLoopHandler advances the page every 5000 ms through message 1 and learns of
 * manual page changes through message 3, ignoring all messages while stopped.
 */
package com.quavatro.cyvozo.base.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import ui.loop.LoopPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 轮播图ui
 */
public abstract class BaseBannerView<T> extends CustomBaseViewLinear implements ViewPager.OnPageChangeListener,
        LoopPagerAdapter.OnItemClickListener {

  public static final String TAG = BaseBannerView.class.getSimpleName();

  public static String getTAG() {
    return TAG;
  }

  public InkeViewPager viewPager;
  public SlidingIndicator indicator;


  @Override
  public void initViews() {

    viewPager = findViewById(R.id.view_pager);
    int height = getReallyHeight();

    adapter = createAdapter();
    if (adapter == null) {
      // createAdapter must not return null, because the banner cannot run without an adapter.
      throw new NullPointerException("BaseBannerView adapter is null");
    }
    // A click listener already set on the subclass's adapter is kept; otherwise the banner handles
    // clicks itself.
    if (adapter.getItemClickListener() == null) {
      adapter.setOnItemClickListener(this);
    }
    viewPager.setAdapter(adapter);

    indicator = findViewById(R.id.gallery_indicator);

    viewPager.getLayoutParams().height = height;
    viewPager.addOnPageChangeListener(this);
    viewPager.setOffscreenPageLimit(1);
  }

  public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.DisallowInterceptListener listener) {
    viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
  }

  public abstract int getReallyHeight();

  public abstract LoopPagerAdapter<T> createAdapter();

  public LoopPagerAdapter<T> adapter;

  public BaseBannerView(Context context) {
    super(context);
  }

  public BaseBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Held through a WeakReference so that queued messages do not keep the view alive.
   */
  public BannerLoopHandler loopHandler = new BannerLoopHandler(new WeakReference<BaseBannerView>(this));

  public void startLoop() {
    if (loopHandler == null) {
      return;
    }
    loopHandler.markRunning();
    // Any pending advance is replaced, so repeated startLoop calls do not speed up scrolling.
    loopHandler.removeMessages(1);
    loopHandler.sendEmptyMessageDelayed(1, 5000);
  }

  public void stopLoop() {
    if (loopHandler == null) {
      return;
    }
    // The stopped flag also makes handleMessage drop messages that are already queued.
    loopHandler.markStopped();
    loopHandler.removeMessages(1);
  }

  @Override
  public boolean hasFocusable() {
    return false;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    switch (state) {
      case ViewPager.SCROLL_STATE_IDLE:
        // When scrolling settles, the next automatic advance is rescheduled a full 5000 ms out.
        loopHandler.removeMessages(1);
        loopHandler.sendEmptyMessageDelayed(1, 5000);
        break;
      case ViewPager.SCROLL_STATE_DRAGGING:
        // Dragging cancels the pending advance so the banner does not move under the user's
        // finger.
        loopHandler.removeMessages(1);
        loopHandler.sendEmptyMessage(2);
    }
  }

  @Override
  public void onPageSelected(int position) {
    if (adapter == null) {
      return;
    }
    int ad = adapter.toRealPosition(position);
    indicator.setSelectedIndex(ad);
    // Message 3 carries the pager position, so the handler continues counting from the page the
    // user reached.
    Message msg = loopHandler.obtainMessage(3, position, 0);
    loopHandler.sendMessage(msg);
  }


  public void setData(List<T> list) {
    stopLoop();
    adapter.setItems(list);
    int count;
    if (list != null && list.size() > 0) {
      setVisibility(VISIBLE);
      count = list.size();

      indicator.setCount(count);
      int currentPosition = viewPager.getCurrentItem();

      // Only a pager still at position 0 is moved, so a reload keeps the current page.
      if (currentPosition == 0 && count > 1) {
        int multiplier = adapter.getLoopMultiplier();
        // The start point is rounded down to a multiple of count; for example, count 3 and
        // multiplier 5 give 15 / 2 = 7, remainder 1, so position 6.
        currentPosition = count * multiplier / 2;
        int remainder = currentPosition % count;

        if (remainder != 0) {
          currentPosition -= remainder;
        }

        viewPager.setCurrentItem(currentPosition);
      }

      int realPosition = adapter.toRealPosition(currentPosition);
      indicator.setSelectedIndex(realPosition);

      // A single item gets no indicator and no auto-scrolling.
      if (count == 1) {
        indicator.setVisibility(View.GONE);
        stopLoop();
      } else {
        indicator.setVisibility(View.VISIBLE);
        // 只有超过一个轮播图才需要启动轮播功能
        startLoop();
      }
    } else {
      // A null or empty list hides the whole banner.
      setVisibility(GONE);
    }
  }

  public static class BannerLoopHandler extends Handler {
    public BannerLoopHandler(WeakReference<BaseBannerView> owner) {
      super();
      this.owner = owner;
    }

    public WeakReference<BaseBannerView> owner;
    /**
     * The handler keeps its own page counter, separate from the pager, and message 3 resyncs it.
     */
    public int currentPosition = 0;
    public boolean stopped = false;


    public void markRunning() {
      this.stopped = false;
    }

    public void markStopped() {
      this.stopped = true;
    }

    @Override
    public void handleMessage(Message msg) {
      if (stopped)
        return;
      final BaseBannerView view = owner.get();
      if (view == null) {
        return;
      }
      switch (msg.what) {
        case 1:
          currentPosition++;
          int r = view.adapter.getItems().size();
          // With fewer than two items the advance is not rescheduled, so looping stays off until
          // startLoop runs again.
          if (r < 2) {
            return;
          }
          // Wraps modulo the pager's page count, so the virtual position only resets at its end.
          int pageCount = view.adapter.getCount();
          if (pageCount > 0 && currentPosition >= pageCount) {
            currentPosition = currentPosition % pageCount;
          }
          if (view.viewPager != null) {
            view.viewPager.setCurrentItem(currentPosition, true);
          }
          // Rescheduling here keeps the cycle going every 5000 ms.
          BaseBannerView.getLoopHandler(view).sendEmptyMessageDelayed(1, 5000);
          break;
        case 3:
          //当手动滑动的时候重置currentPosition
          currentPosition = msg.arg1;
          break;
        default:
          break;
      }

    }

  }

  public static BannerLoopHandler getLoopHandler(BaseBannerView view) {
    return view.loopHandler;
  }

}
