/*
 * Backs a ViewPager whose pages wrap around. getCount multiplies the item count so the pager can
 * scroll far in either direction, and toRealPosition maps each pager position back onto the item
 * list by modulo. Each instantiateItem builds a fresh PageHolder from createHolder, binds the
 * item, attaches an optional click listener that carries the real index, and adds the view to the
 * container. getItemPosition returns POSITION_NONE, so after setItems calls notifyDataSetChanged
 * every page is recreated.
 */
package ui.loop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for looping pager with reusable holders.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {

    public int startIndex;
    public int spacing;
    /**
     * Calls the overridable getInitialCount during field initialisation, before any subclass
     * constructor body runs, so an override must not rely on subclass fields.
     */
    public ArrayList<T> items = new ArrayList<>(getInitialCount());
    public OnItemClickListener itemClickListener;

    public LoopPagerAdapter(int startIndex, int spacing) {
        this.startIndex = startIndex;
        this.spacing = spacing;
    }

    @Override
    public int getCount() {
        int size = items.size();
        // With three items and the default multiplier of 50, the pager reports 150 pages; a single
        // item is not looped, so it gets one page and no wrap.
        return size > 1 ? size * getLoopMultiplier() : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, int position) {
        Object currentObj = null;
        PageHolder<T> holder = createHolder();
        if (holder != null) {
            final View view = holder.getView();
            // Computed once here, so the click listener reports the item index rather than the
            // pager position.
            final int index = toRealPosition(position);
            if (view != null && itemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, index);
                        }
                    }
                });
            }
            holder.bindItem(items.get(index), position);
            currentObj = view;
            if (view != null) {
                collection.addView(view);
            }
        }
        return currentObj;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int toRealPosition(int position) {
        int res;
        if (items.size() == 0) {
            res = 0;
        } else {
            // Java's % keeps the sign of the dividend, so a negative position gives a negative
            // remainder; adding the size brings it into range. For example, -1 with 3 items gives
            // -1, then 2.
            res = position % items.size();
            if (res < 0) {
                res = res + items.size();
            }
        }
        return res;
    }

    public T getItem(int position) {
        T res;
        if (items == null || items.size() == 0) {
            res = null;
        } else {
            int realPosition = toRealPosition(position);
            res = items.get(realPosition);
        }
        return res;
    }

    public abstract PageHolder<T> createHolder();

    public int getInitialCount() {
        return 5;
    }

    public int getLoopMultiplier() {
        return 50;
    }

    public interface OnItemClickListener {
        void onItemClick(View widget, int position);
    }

    public static abstract class PageHolder<T> {

        public View view;
        public int width;
        public int height;

        /**
         * Inflation errors are caught and printed, which leaves view null and width and height
         * unset; instantiateItem then adds no view and returns null.
         */
        public PageHolder(LayoutInflater mInflater, int width, int height) {
            try {
                this.view = mInflater.inflate(getLayoutId2(), null);
                if (this.view != null) {
                    onViewCreated(view);
                }
                this.width = width;
                this.height = height;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onViewCreated(View view) {

        }

        public View getView() {
            return view;
        }

        public abstract void bindItem(T data, int position);

        public abstract int getLayoutId2();
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
