/*
 * Builds a scrolling row of text tabs from a ViewPager adapter and keeps the tabs in step with the
 * pager in both directions. setViewPager fills the inner ViewPagerTabStrip through
 * populateTabs/addTab and registers this view as the pager's page-change listener. Pager callbacks
 * convert pager indices with mirrorPosition and then move the underline, restyle the old and new
 * tab, scroll the selected tab to the centre, and forward the event to an optional
 * TabPageChangeListener. Tab clicks go to an optional OnTabClickListener if one is set; otherwise
 * the click switches the pager page. Style attributes are read once in the constructor and applied
 * as each tab is created.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.common.R;

import androidx.core.view.ViewCompat;

public class ViewPagerTabs extends BouncyHScrollView implements ViewPager.OnPageChangeListener {
    public Drawable arrowDrawable;
    public final int backgroundRes;
    public boolean forMusic;
    /**
     * If this is set, a tab click is handed to it and the pager page is not changed here.
     */
    public OnTabClickListener tabClickListener;
    public int tabPaddingRight;
    public ViewPagerTabStrip tabStrip;
    public boolean tabFullWidget;
    public int baseline;
    public boolean needScale;
    public float scale;
    public boolean needBold;
    public int startLineColor;
    public int endLineColor;
    public final ColorStateList textColor;
    public final int textSize;
    public int selectTextSize;
    public final ColorStateList selectTextColor;
    public final int textStyle;
    public final boolean textAllCaps;
    public final int spaceLeft;
    public final int spaceRight;
    public ViewPager viewPager;
    public TabPageChangeListener pageChangeListener;
    /**
     * Strip child index of the tab currently styled as selected. -1 means none has been selected
     * yet.
     */
    public int selectedIndex;
    public int specialIndex = -1;
    /**
     * Default is 13 dp converted to pixels. Example: at density 3 this gives 39 px on each side of
     * a tab.
     */
    public int sidePadding;
    public int underlineColor;
    public int underlineWidth;
    public int underlineThickness;
    public int marginBottom;

    public interface OnTabClickListener {
        void onTabClick(int position, int x, int width);
    }

    public interface TabPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.selectedIndex = -1;
        setFillViewport(true);
        this.sidePadding = (int) (getResources().getDisplayMetrics().density * 13.0f);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs, defStyle, 0);
        this.textSize = ta.getDimensionPixelSize(R.styleable.ViewPagerTabs_textSize, 0);
        this.selectTextSize = ta.getDimensionPixelSize(R.styleable.ViewPagerTabs_selectTextSize, 0);
        this.textStyle = ta.getInt(R.styleable.ViewPagerTabs_textStyle, 0);
        this.textColor = ta.getColorStateList(R.styleable.ViewPagerTabs_textColor);
        this.selectTextColor = ta.getColorStateList(R.styleable.ViewPagerTabs_selectTextColor);
        this.backgroundRes = ta.getResourceId(R.styleable.ViewPagerTabs_backgroundDrawable, 0);
        this.spaceLeft = ta.getDimensionPixelSize(R.styleable.ViewPagerTabs_spaceLeft, 0);
        this.spaceRight = ta.getDimensionPixelSize(R.styleable.ViewPagerTabs_spaceRight, 0);
        this.textAllCaps = ta.getBoolean(R.styleable.ViewPagerTabs_textAllCap, false);
        this.underlineColor = ta.getColor(R.styleable.ViewPagerTabs_underlineColor, 0);
        int backgroundColor = ta.getColor(R.styleable.ViewPagerTabs_backgroundColor, getResources().getColor(R.color.inke_color_transparent));
        // The thickness defaults to 2 dp. The other dimension attributes default to 0, which their
        // users treat as "off".
        this.underlineThickness = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlineThickness, dpToPx(2.0f));
        this.underlineWidth = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlinewidth, 0);
        this.marginBottom = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabs_marginBottom, 0);
        this.needScale = ta.getBoolean(R.styleable.ViewPagerTabs_needScale, false);
        this.needBold = ta.getBoolean(R.styleable.ViewPagerTabs_needBold, false);
        this.forMusic = ta.getBoolean(R.styleable.ViewPagerTabs_forMusic, false);
        this.scale = ta.getFloat(R.styleable.ViewPagerTabs_scale, 1.0f);
        // Defaults to true, which gives every tab weight 1 so the tabs share the strip's width.
        this.tabFullWidget = ta.getBoolean(R.styleable.ViewPagerTabs_tabFullWidget, true);
        // -1 means unset. Only positive baseline and tabPaddingRight values change the tab layout
        // in addTab.
        this.baseline = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabs_baseline, -1);
        this.tabPaddingRight = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabs_tabPaddingRight, -1);
        boolean lineGradient = ta.getBoolean(R.styleable.ViewPagerTabs_needBold, false);
        this.startLineColor = ta.getColor(R.styleable.ViewPagerTabs_startLineColor, getResources().getColor(R.color.inke_color_white));
        this.endLineColor = ta.getColor(R.styleable.ViewPagerTabs_endLineColor, getResources().getColor(R.color.inke_color_white));
        // The strip is configured from the attributes read above before it is added as this view's
        // single child.
        this.tabStrip = new ViewPagerTabStrip(context);
        this.tabStrip.setUnderlineColor(this.underlineColor);
        this.tabStrip.setSelectedUnderlineThickness(this.underlineThickness);
        this.tabStrip.setmMarginBottom(this.marginBottom);
        this.tabStrip.setBackgroundColor(backgroundColor);
        this.tabStrip.setNeedScale(this.needScale);
        this.tabStrip.setScale(this.scale);
        this.tabStrip.setUnderlineWidth(this.underlineWidth);
        this.tabStrip.setUnderlineGradientColor(lineGradient, this.startLineColor, this.endLineColor);
        this.specialIndex = -1;
        // The strip is wrap_content wide and fills the height. The same parameters are used again
        // when it is re-added after detaching.
        addView(this.tabStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ta.recycle();
    }

    /**
     * position is the strip child index and count is the total tab count, which decides whether
     * the last tab gets the doubled right margin. Tabs must be added in order, because the click
     * handler and selection logic look up children by index.
     */
    public final void addTab(CharSequence text, final int position, int count) {
        TextView tab = new NumTipTextView(getContext());
        tab.setIncludeFontPadding(false);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has two outcomes: with a listener set, it reports the tab's on-screen x
                // and width; without one, it selects the matching pager page.
                if (ViewPagerTabs.this.tabClickListener != null) {
                    View _tab = ViewPagerTabs.this.tabStrip.getChildAt(position);
                    int[] location = new int[2];
                    _tab.getLocationOnScreen(location);
                    // The scale animations run only when another tab was selected and scaling is
                    // on. Both last 200 ms, scale around the view centre, and keep their end
                    // state.
                    if (ViewPagerTabs.this.selectedIndex >= 0 && ViewPagerTabs.this.selectedIndex != position && ViewPagerTabs.this.needScale) {
                        ScaleAnimation enlargeAnim = new ScaleAnimation(ViewPagerTabs.this.scale, 1.0f, ViewPagerTabs.this.scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        enlargeAnim.setDuration(200);
                        enlargeAnim.setFillAfter(true);
                        _tab.clearAnimation();
                        _tab.startAnimation(enlargeAnim);
                        View lastTab = ViewPagerTabs.this.tabStrip.getChildAt(ViewPagerTabs.this.selectedIndex);
                        ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f / ViewPagerTabs.this.scale, 1.0f, 1.0f / ViewPagerTabs.this.scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shrinkAnim.setDuration(200);
                        shrinkAnim.setFillAfter(true);
                        lastTab.clearAnimation();
                        lastTab.startAnimation(shrinkAnim);
                    }
                    ViewPagerTabs.this.tabClickListener.onTabClick(position, location[0], _tab.getWidth());
                    return;
                }
                // The strip index is converted to a pager index, which differs only in
                // right-to-left layouts.
                ViewPagerTabs.this.viewPager.setCurrentItem(ViewPagerTabs.this.mirrorPosition(position));
            }
        });
        // The style attribute is applied on top of the current typeface. The needBold setting
        // below overrides it.
        if (this.textStyle > 0) {
            tab.setTypeface(tab.getTypeface(), this.textStyle);
        }
        if (this.textSize > 0) {
            // Pixel units, matching the pixel sizes read from attributes.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSize);
        }
        if (this.textColor != null) {
            tab.setTextColor(this.textColor);
        }
        if (this.needBold) {
            // Style 1 is Typeface.BOLD and style 0 is Typeface.NORMAL.
            tab.setTypeface(Typeface.defaultFromStyle(1));
        }
        tab.setAllCaps(this.textAllCaps);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int bottom = 0;
        if (this.baseline > 0) {
            // -2 is WRAP_CONTENT and 80 is Gravity.BOTTOM, so the tab sits on the bottom edge,
            // raised by baseline through its bottom padding.
            layout.height = -2;
            layout.gravity = 80;
            bottom = this.baseline;
        }
        int right = 0;
        // A positive tabPaddingRight replaces the symmetric side padding: the left padding becomes
        // 0 and the right becomes tabPaddingRight. Otherwise both sides use sidePadding.
        int left = this.tabPaddingRight > 0 ? 0 : this.sidePadding;
        if (this.tabPaddingRight > 0) {
            right = this.tabPaddingRight;
        } else {
            right = this.sidePadding;
        }
        tab.setPadding(left, 0, right, bottom);
        if (this.tabFullWidget) {
            layout.weight = 1.0f;
        } else {
            layout.weight = 0.0f;
        }
        if (this.backgroundRes > 0) {
            tab.setBackgroundResource(this.backgroundRes);
        }
        if (this.spaceLeft > 0) {
            // The first tab gets twice spaceLeft and the last gets twice spaceRight, so the outer
            // gaps are double the gaps between tabs.
            if (position <= 0) {
                layout.leftMargin = this.spaceLeft * 2;
            } else {
                layout.leftMargin = this.spaceLeft;
            }
        }
        if (this.spaceRight > 0) {
            if (position >= count - 1) {
                layout.rightMargin = this.spaceRight * 2;
            } else {
                layout.rightMargin = this.spaceRight;
            }
        }
        this.tabStrip.addView(tab, layout);
        // The tab selected at first is index 2 when forMusic is set and index 0 otherwise. Every
        // other tab gets the unselected scale and the normal typeface.
        int tempIndex = this.forMusic ? 2 : 0;
        if (position == tempIndex) {
            this.selectedIndex = tempIndex;
            updateTabStyle(tempIndex, tab, true);
            return;
        }
        if (this.needScale) {
            tab.setScaleX(this.scale);
            tab.setScaleY(this.scale);
        }
        if (this.needBold) {
            tab.setTypeface(Typeface.defaultFromStyle(0));
        }
    }

    public final void populateTabs(PagerAdapter adapter) {
        // Clears old tabs first. A null adapter therefore leaves an empty strip.
        this.tabStrip.removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                addTab(adapter.getPageTitle(i), i, count);
            }
        }
    }

    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Converts between pager index and strip child index when the layout is right-to-left. It is
     * its own inverse. Example: with 5 tabs, 1 and 3 map to each other.
     */
    public final int mirrorPosition(int position) {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL ? (this.tabStrip.getChildCount() - 1) - position : position;
    }

    /**
     * Applies or removes the selected look on one tab. Each style change runs only if its feature
     * is configured, and the unselected branch restores the base value.
     */
    public final void updateTabStyle(int position, TextView tab, boolean focus) {
        if (position == this.specialIndex) {
            if (focus) {
                // The arrow is loaded once, with bounds set to its minimum size. The strip's
                // drawableWidth is set at the same time, so the underline on the special tab
                // narrows to the arrow's width.
                if (this.arrowDrawable == null) {
                    this.arrowDrawable = getContext().getResources().getDrawable(R.drawable.hall_arrow_down_new);
                    this.arrowDrawable.setBounds(0, 0, this.arrowDrawable.getMinimumWidth(), this.arrowDrawable.getMinimumHeight());
                    this.tabStrip.setDrawableWidth(this.arrowDrawable.getMinimumWidth());
                }
                tab.setCompoundDrawables(null, null, null, this.arrowDrawable);
                // The arrow sits below the text, with compound padding set to minus the arrow's
                // height.
                tab.setCompoundDrawablePadding(-this.arrowDrawable.getMinimumHeight());
            } else {
                tab.setCompoundDrawables(null, null, null, null);
            }
        }
        tab.setSelected(focus);
        if (this.needScale) {
            if (focus) {
                tab.setScaleX(1.0f);
                tab.setScaleY(1.0f);
            } else {
                tab.setScaleX(this.scale);
                tab.setScaleY(this.scale);
            }
        }
        if (this.needBold) {
            if (focus) {
                tab.setTypeface(Typeface.defaultFromStyle(1));
            } else {
                tab.setTypeface(Typeface.defaultFromStyle(0));
            }
        }
        // Colour and size swap only when a selected variant is configured. Unselecting restores
        // textColor or textSize.
        if (this.selectTextColor != null) {
            if (focus) {
                tab.setTextColor(this.selectTextColor);
            } else {
                tab.setTextColor(this.textColor);
            }
        }
        if (this.selectTextSize > 0) {
            if (focus) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.selectTextSize);
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.textSize);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the strip after onDetachedFromWindow has removed it, so the view still works
        // when attached again.
        if (this.tabStrip.getParent() == null) {
            addView(this.tabStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Children are removed before the superclass detach runs, and the attach hook above
        // restores the strip.
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager index is converted to a strip index. The fraction is passed unchanged, because
        // in right-to-left layouts the strip takes its neighbour at index - 1.
        position = mirrorPosition(position);
        int tabCount = this.tabStrip.getChildCount();
        // Events with an empty strip or an out-of-range index are dropped, so the strip's onDraw
        // only sees valid children.
        if (tabCount != 0 && position >= 0 && position < tabCount) {
            this.tabStrip.setScrollPosition(position, positionOffset, positionOffsetPixels);
            if (this.pageChangeListener != null) {
                this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        position = mirrorPosition(position);
        if (this.selectedIndex >= 0 && this.selectedIndex < this.tabStrip.getChildCount()) {
            // The previous selection is unstyled first, and only if it is still a valid child.
            updateTabStyle(this.selectedIndex, (TextView) this.tabStrip.getChildAt(this.selectedIndex), false);
        }
        View tab = this.tabStrip.getChildAt(position);
        updateTabStyle(position, (TextView) tab, true);
        View selectedChild = tab;
        // Scrolls so the tab is centred. Example: a view 400 wide with a tab at left 500 and width
        // 100 scrolls to 500 - (400-100)/2 = 350, which places the tab centre at 550 in the middle
        // of the visible range 350 to 750.
        smoothScrollTo(selectedChild.getLeft() - ((getWidth() - tab.getWidth()) / 2), 0);
        this.selectedIndex = position;
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(TabPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setSelectedText(String text, int index) {
        // Empty text and negative indices are ignored.
        if (!TextUtils.isEmpty(text) && index >= 0) {
            ((TextView) this.tabStrip.getChildAt(index)).setText(text);
        }
    }

    public void setSidePadding(int dp) {
        // The value is in dp and is converted to pixels. It only affects tabs added after this
        // call.
        this.sidePadding = (int) (((float) dp) * getResources().getDisplayMetrics().density);
    }

    public void setSpecialIndex(int specialIndex) {
        // The index is stored here for updateTabStyle and also in the strip for onDraw.
        this.specialIndex = specialIndex;
        this.tabStrip.setSpecialIndex(specialIndex);
    }

    public void setTabFullWidget(boolean tabFullWidget) {
        // This only affects tabs added after this call.
        this.tabFullWidget = tabFullWidget;
    }

    public void setType(int type) {
        this.tabStrip.setType(type);
    }

    public void setViewPager(ViewPager viewPager) {
        // The tabs must be built from the adapter before this view starts receiving page events,
        // which refer to tab indices.
        this.viewPager = viewPager;
        populateTabs(viewPager.getAdapter());
        this.viewPager.setOnPageChangeListener(this);
    }
}
