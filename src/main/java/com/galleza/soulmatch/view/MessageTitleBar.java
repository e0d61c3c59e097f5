/*
 * A title bar with a title, a left image button and a right text button, inflated from a layout
 * into a ConstraintLayout. The three-argument constructor reads initial title, left icon and right
 * text from the MessageTitleBar styleable. Public setters can later replace them, and click
 * setters wrap Kotlin lambdas in CoroutineClickListener. Views are found through a lazily built id
 * cache.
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

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.id;
import com.galleza.soulmatch.R.styleable;

import com.galleza.soulmatch.util.CoroutineClickListener;
import app.context.AppContext;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MessageTitleBar extends ConstraintLayout {

    public final void setTitle(String s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        TextView textView = (TextView) findCachedView(id.bar_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "bar_title");
        textView.setText(s);
    }

    /**
     * Always makes the right button visible, even for empty text, so a bar built from XML without
     * right text shows a visible but blank button.
     */
    public final void setRightText(CharSequence s) {
        TextView textView = (TextView) findCachedView(id.bar_right_btn);
        textView.setVisibility(View.VISIBLE);
        textView.setText(s);
    }

    /**
     * Receives 0 from the constructor when the left icon attribute is absent.
     */
    public final void setLeftRes(int res) {
        ImageView imageView = (ImageView) findCachedView(id.bar_left_btn);
        imageView.setImageResource(res);
    }

    public final void setRightClick(Function1<? super View, Unit> clickEvent) {
        Intrinsics.checkParameterIsNotNull(clickEvent, "clickEvent");
        ((TextView) findCachedView(id.bar_right_btn)).setOnClickListener(new CoroutineClickListener(clickEvent));
    }

    public final void setLeftClick(Function1<? super View, Unit> clickEvent) {
        Intrinsics.checkParameterIsNotNull(clickEvent, "clickEvent");
        ((ImageView) findCachedView(id.bar_left_btn)).setOnClickListener(new CoroutineClickListener(clickEvent));
    }

    /**
     * Sets the left icon and then its click handler in one call.
     */
    public final void setLeft(int res, Function1<? super View, Unit> clickEvent) {
        Intrinsics.checkParameterIsNotNull(clickEvent, "clickEvent");
        setLeftRes(res);
        setLeftClick(clickEvent);
    }

    public MessageTitleBar(Context context) {
        this(context,null);
        // The delegated constructor has already run, and used the context, by the time this check
        // executes.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public MessageTitleBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MessageTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.bar_message_list, this);
        // The indices read below (0 left icon, 1 right text, 2 title) are positions in the
        // styleable array, so they must match that array's order.
        TypedArray titleStyle = context.obtainStyledAttributes(attrs, styleable.MessageTitleBar, defStyleAttr, 0);
        if (titleStyle != null) {
            String titleText = titleStyle.getString(2);
            setTitle(titleText != null ? titleText : "");
            int leftIconId = titleStyle.getResourceId(0, 0);
            setLeftRes(leftIconId);
            String rightText = titleStyle.getString(1);
            setRightText(rightText != null ? rightText : "");
            // Recycled once all three values are read; reading from the array after this is not
            // allowed.
            titleStyle.recycle();
        }

        setBackgroundColor(AppContext.getResources().getColor(R.color.base_background));
    }

    public HashMap viewCache;

    /**
     * Looks up views by id and caches them. A null result is stored but reads back as null, so
     * missing views are searched for again on each call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
