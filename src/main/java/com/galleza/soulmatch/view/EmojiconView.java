/*
 * Emoji picker panel that pages a grid of emojis through a view pager. Once the view is set up,
 * loadEmojicons runs on a posted callback, takes the full emoji table and hands it to
 * showEmojicons, which sizes the page indicator and builds one grid page per slice of the list.
 * Each grid ends in a delete cell; taps go to the backspace or emoji listener, whose owner can
 * apply them with the static insertEmoji and sendBackspace helpers on an EditText.
 */
package com.galleza.soulmatch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.emoji.EmojiData;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.common.widget.emoji.EmojiIndicatorView;
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiconView extends CustomBaseViewLinear {
    public InkeViewPager viewPager;
    public EmojiIndicatorView indicator;
    public OnEmojiconClickedListener emojiconListener;
    public OnEmojiconBackspaceClickedListener backspaceListener;
    public List<Emojicon> emojicons;
    /**
     * With the defaults of 7 columns and 3 rows a page has 21 cells: 20 emojis and the delete key
     * in cell 20.
     */
    public int columnCount = 7;
    public int rowCount = 3;
    /**
     * Rebuilt by every showEmojicons call and handed by reference to the pager adapter.
     */
    public ArrayList<View> pages = new ArrayList<View>();

    public EmojiconView(Context context) {
        super(context);
    }

    public EmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_emojicon;
    }

    @Override
    public void initViews() {
        viewPager = (InkeViewPager) findViewById(R.id.face_viewPager);
        indicator = (EmojiIndicatorView) findViewById(R.id.face_indicator);
        // Posted so the pages are built on a later turn of the UI thread rather than inside
        // initViews.
        this.post(() -> loadEmojicons());
    }

    // Each page holds columnCount * rowCount - 1 emojis; the last cell is the delete key.
    public final int pageCount(List<Emojicon> emojicons) {
        // Ceiling division: 45 emojis at 20 per page give 45 / 20 = 2 with remainder 5, so 3
        // pages; 40 give exactly 2; an empty list gives 0.
        int count = emojicons.size() % (columnCount * rowCount - 1);
        int page = emojicons.size() / (columnCount * rowCount - 1);
        return count == 0 ? page : page + 1;
    }
    @SuppressLint("InflateParams")
    public final View createPageView(int page, List<Emojicon> emojicons) {
        // Inflated with no parent; the grid inside it is what gets configured and returned.
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.chat_emoji_page_grid, null);
        // The slice below is copied into its own list because nulls and the delete entry are
        // appended to it, which the fixed-size list from loadEmojicons would reject. For page 2 of
        // 45 emojis it covers indexes 40 to 45.
        GridView view = (GridView) rootView.findViewById(R.id.chart_face_gv);
        //从表中截取当前页的大小
        List<Emojicon> subcloths = new ArrayList<>(emojicons.subList(
                (columnCount * rowCount - 1) * page,
                ((columnCount * rowCount - 1) * (page + 1)) > emojicons.size()
                        ? emojicons.size()
                        : (page + 1) * (columnCount * rowCount - 1)));
        // Pads a short page with nulls to 20 entries so the delete key always lands in the last
        // cell; 5 emojis get 15 nulls.
        if (subcloths.size() < columnCount * rowCount - 1) {
            for (int i = subcloths.size(); i < columnCount * rowCount - 1; i++) {
                subcloths.add(null);
            }
        }
        Emojicon dete = new Emojicon();
        dete.isDelete = true;
        subcloths.add(dete);
        view.setAdapter(new EmojiconGridAdapter(subcloths, context));
        view.setNumColumns(columnCount);
        view.setOnItemClickListener((parent, itemView, position, id) -> {
            // Only the last cell is the delete key; every other cell, including a null padding
            // cell, passes its item to the emoji listener, which can therefore receive null.
            if (position == columnCount * rowCount - 1) {
                if (backspaceListener != null) {
                    backspaceListener.onBackspaceClicked();
                }
            } else {
                if (emojiconListener != null) {
                    emojiconListener.onEmojiconClicked((Emojicon) parent
                            .getItemAtPosition(position));
                }
            }
        });
        return view;
    }
    public final void showEmojicons(List<Emojicon> emojicons) {
        // The indicator count and the page loop use the same pageCount result, so there is one
        // indicator position per page.
        updateIndicator(emojicons);
        pages.clear();
        for (int i = 0; i < pageCount(emojicons); i++) {
            pages.add(createPageView(i, emojicons));
        }
        EmojiconPagerAdapter adapter = new EmojiconPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at 0, the page a freshly set adapter shows, so the first move starts from
            // page 0.
            public int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.moveIndicator(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces the current selection with the emoji; min and max handle a selection made
     * backwards, e.g. start 5 and end 2 replace 2 to 5. With no selection, start is negative and
     * the emoji is appended instead.
     */
    public static void insertEmoji(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(),
                    0, emojicon.getEmoji().length());
        }
    }

    public static void sendBackspace(EditText editView) {
        // Only a key-down DEL event (action 0) is dispatched, flagged as coming from the soft
        // keyboard, so the EditText handles it as a backspace press.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editView.dispatchKeyEvent(event);
    }

    public final void updateIndicator(List<Emojicon> emojicons) {
        indicator.setIndicatorCount(pageCount(emojicons));
    }

    public final void loadEmojicons() {
        // Arrays.asList gives a fixed-size list backed by the emoji array.
        emojicons = Arrays.asList(EmojiData.EMOJIS);
        showEmojicons(emojicons);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped on detach; after reattaching, taps do nothing until the owner sets listeners
        // again.
        backspaceListener = null;
        emojiconListener = null;
    }

    /**
     * Serves the prebuilt page views: each view is added to the pager when needed, removed when
     * destroyed, and used as its own key, which is why isViewFromObject compares identity.
     */
    public class EmojiconPagerAdapter extends PagerAdapter {
        public List<View> pages;

        public EmojiconPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Backs one grid page whose list holds columnCount * rowCount entries: emojis, null padding,
     * then the delete sentinel.
     */
    @SuppressLint("InflateParams")
    public class EmojiconGridAdapter extends BaseAdapter {
        public List<Emojicon> emojicons;
        public Context context;

        public EmojiconGridAdapter(List<Emojicon> data, Context context) {
            this.emojicons = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views kept in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_emojicon_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.emojicon_icon);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.emojicon_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Emojicon emojicon = emojicons.get(position);

            // Null padding cells skip both branches and keep the visibility the row was inflated
            // or recycled with.
            if (emojicon != null) {
                if (emojicon.isDelete) {
                    holder.deleteIcon.setVisibility(VISIBLE);
                    holder.text.setVisibility(GONE);
                } else {
                    holder.deleteIcon.setVisibility(GONE);
                    holder.text.setVisibility(VISIBLE);
                    holder.text.setText(emojicon.getEmoji());
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView text;
            public ImageView deleteIcon;
        }
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onBackspaceClicked();
    }

    public void setOnEmojiconBackspaceClickedListener(
            OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }

    /**
     * Listeners are read when a cell is tapped, so they can be set before or after the pages are
     * built.
     */
    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.emojiconListener = listener;
    }
}
