/*
 * Compound view that pairs a ListView with an AlphabetView letter bar and an optional overlay
 * TextView. Touching a letter looks it up in alphabetIndex, a caller-supplied map from letter to
 * first row position. The list then scrolls there and the letter flashes in the overlay. One
 * Handler and one OverlayHider are shared across touches, so each new touch restarts the hide
 * timer instead of stacking timers. init runs in every constructor because the other methods rely
 * on listView, alphabetView and handler being set.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.common.widget.alphabetlistview.AlphabetView;
import com.quavatro.tenon.login.R;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
    public AlphabetView alphabetView;

    /**
     * Maps a letter to the adapter position of its first row. Positions do not count list header
     * views.
     */
    public HashMap<String, Integer> alphabetIndex;

    public Handler handler;

    public ListView listView;

    public TextView overlay;

    /**
     * A single shared Runnable, which lets removeCallbacks cancel a pending hide.
     */
    public OverlayHider hideOverlayTask;

    public AlphabetListView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Until setAlphabetIndex is called, letter touches do nothing.
        if (this.alphabetIndex == null)
            return;
        Integer integer = this.alphabetIndex.get(letter);
        if (integer != null) {
            if (this.overlay != null) {
                this.overlay.setText(letter);
                this.overlay.setVisibility(View.VISIBLE);
            }
            // Adapter positions are shifted past the header views. With one header, index 5
            // selects list position 6.
            this.listView.setSelection(this.listView.getHeaderViewsCount() + integer.intValue());
            // Cancelling the pending hide first means rapid letter changes keep the overlay up
            // until 1 second after the last one.
            this.handler.removeCallbacks(this.hideOverlayTask);
            this.handler.postDelayed(this.hideOverlayTask, 1000L);
        } else if ("其他".equals(letter)) {
            // The "other" entry has no index and jumps to the top of the list
            if (this.overlay != null) {
                // The overlay shows only the first character of the label.
                this.overlay.setText("其");
                this.overlay.setVisibility(View.VISIBLE);
            }
            // Position 0 is the very top of the list, headers included.
            this.listView.setSelection(0);
            this.handler.removeCallbacks(this.hideOverlayTask);
            // This case keeps the overlay for 1.5 seconds instead of 1.
            this.handler.postDelayed(this.hideOverlayTask, 1500L);
        }
    }

    public final void init(Context context) {
        // Inflates alphabet_list into this layout. The two findViewById calls below depend on that
        // layout holding these ids.
        LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);
        this.listView = (ListView) findViewById(R.id.tal_list_view);
        this.alphabetView = (AlphabetView) findViewById(R.id.tal_alphabet_view);
        // The Handler is bound to the constructing thread's looper, normally the UI thread, so the
        // overlay is hidden on that thread.
        this.handler = new Handler();
        this.hideOverlayTask = new OverlayHider();
        this.alphabetView.setOnTouchingLetterChangedListener(this);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.listView != null)
            this.listView.setAdapter(adapter);
    }

    public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    public void setAlphabetViewMargin(int topMargin, int bottomMargin) {
        // Assumes the letter bar sits directly in this RelativeLayout, so its params cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.alphabetView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        this.alphabetView.setLayoutParams(layoutParams);
    }

    public void setAlphabetViewVisibility(int visibility) {
        if (this.alphabetView != null)
            this.alphabetView.setVisibility(visibility);
    }

    public void setDefaultColor(int color) {
        if (this.alphabetView != null)
            this.alphabetView.setDefaultColor(color);
    }

    public void setListViewBackgroundDrawable(Drawable drawable) {
        if (this.listView != null)
            this.listView.setBackgroundDrawable(drawable);
    }

    public void setListViewBackgroundResource(int resId) {
        if (this.listView != null)
            this.listView.setBackgroundResource(resId);
    }

    public void setListViewDivider(Drawable drawable) {
        if (this.listView != null)
            this.listView.setDivider(drawable);
    }

    public void setListViewsetVisibility(int visibility) {
        if (this.listView != null)
            this.listView.setVisibility(visibility);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (this.listView != null)
            this.listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null)
                        listener.onItemClick(parent, view, position, id);
                }
            });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (this.listView != null)
            this.listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null)
                        listener.onItemLongClick(parent, view, position, id);
                    // Returning false leaves the long press unconsumed by the list.
                    return false;
                }
            });
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
        // The overlay starts invisible and appears only on a letter touch. There is no null check,
        // so a null argument throws here.
        overlay.setVisibility(View.INVISIBLE);
    }

    public void setOverlayBackground(int resId) {
        if (this.overlay != null)
            this.overlay.setBackgroundResource(resId);
    }

    public void setOverlayTextColor(int color) {
        if (this.overlay != null)
            this.overlay.setTextColor(color);
    }

    public void setOverlayTextSize(float textSize) {
        if (this.overlay != null)
            this.overlay.setTextSize(textSize);
    }

    public void setSelectColor(int color) {
        if (this.alphabetView != null)
            this.alphabetView.setSelectColor(color);
    }

    public void setShowSearchIcon(boolean show) {
        if (this.alphabetView != null)
            this.alphabetView.setShowSearchIcon(show);
    }

    public static interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public class OverlayHider implements Runnable {
        @Override
        public void run() {
            if (AlphabetListView.this.overlay != null)
                AlphabetListView.this.overlay.setVisibility(View.GONE);
        }
    }
}
