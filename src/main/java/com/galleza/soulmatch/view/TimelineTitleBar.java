/*
 * Title bar with a left icon button, a title and a right text button, inflated from a fixed layout
 * and set up from XML attributes. The constructor reads the title, left icon and right text from
 * attributes and passes them through the same public setters that callers use later. Each setter
 * finds its child through a lazily filled id-to-view cache. Click handlers are Kotlin functions
 * handed to LambdaClickListener.
 */
package com.galleza.soulmatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.context.AppContext;
import app.core.module.widget.LambdaClickListener;

import com.galleza.localmeet.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * <p/>
 * 常规标题栏样式
 */
public final class TimelineTitleBar extends ConstraintLayout {
    public TimelineTitleBar(Context context) {
        this(context, null);
    }

    public TimelineTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are inflated before the attributes are read because the setters below look them
        // up by id.
        LayoutInflater.from(context).inflate(R.layout.bar_message_list, this);
        // Indexes are positions in R.styleable.TimelineTitleBar: 0 left icon, 1 right text, 2
        // title. They must stay in step with that array.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelineTitleBar, defStyleAttr, 0);
        if (a != null) {
            String title = a.getString(2);
            // A missing title attribute becomes an empty string rather than null.
            setTitle(title == null ? "" : title);
            setLeftRes(a.getResourceId(0, 0));
            String rightText = a.getString(1);
            // setRightText also makes the right button visible, so the button is always shown
            // after construction, even when no text attribute was given.
            setRightText(rightText != null ? rightText : "");
            a.recycle();
        }
        // The colour is set after the super constructor has applied XML attributes, so it replaces
        // any background given in XML.
        setBackgroundColor(AppContext.getResources().getColor(R.color.base_background));
    }

    /**
     * Sets the icon and the click handler together, the same as calling setLeftRes and then
     * setLeftClick.
     */
    public final void setLeft(int res, Function1<? super View, Unit> clickEvent) {
        setLeftRes(res);
        setLeftClick(clickEvent);
    }

    public final void setLeftClick(Function1<? super View, Unit> clickEvent) {
        ImageView leftButton = (ImageView) _$_findCachedViewById(R.id.bar_left_btn);
        leftButton.setOnClickListener(new LambdaClickListener(clickEvent));
    }

    public final void setLeftRes(int res) {
        ImageView leftButton = (ImageView) _$_findCachedViewById(R.id.bar_left_btn);
        leftButton.setImageResource(res);
    }

    public final void setRightClick(Function1<? super View, Unit> clickEvent) {
        TextView rightButton = (TextView) _$_findCachedViewById(R.id.bar_right_btn);
        rightButton.setOnClickListener(new LambdaClickListener(clickEvent));
    }

    public final void setRightText(CharSequence text) {
        TextView rightView = (TextView) _$_findCachedViewById(R.id.bar_right_btn);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(text);
    }

    /**
     * Hands the right TextView to block for any styling, without the visibility change that
     * setRightText applies.
     */
    public final void setRightView(Function1<? super TextView, Unit> block) {
        TextView rightView = (TextView) _$_findCachedViewById(R.id.bar_right_btn);
        block.invoke(rightView);
    }

    public final void setTitle(String s) {
        TextView titleText = (TextView) _$_findCachedViewById(R.id.bar_title);
        titleText.setText(s);
    }

    public HashMap _$_findViewCache;

    /**
     * A view that is not found is stored as null and searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
