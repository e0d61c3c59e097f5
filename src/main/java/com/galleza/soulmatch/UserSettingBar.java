/*
 * Custom title bar that inflates its own layout into itself and applies the title, left icon and
 * right text from XML attributes. Setters change those three and attach click handlers, wrapping
 * the lambdas in ViewClickListenerAdapter. Child views are found through findCachedViewById, which
 * remembers each lookup in a map. setStatusHeight makes the bar taller by the status bar height
 * and needs layout params to be present before it is called.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;

import app.floatwindow.ViewClickListenerAdapter;
import app.context.AppContext;
import app.global.util.StatusBarUtil;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UserSettingBar extends ConstraintLayout {

    public HashMap barViewCache;

    public final void setTitle(String title) {
        TextView bar_title = (TextView) this.findCachedViewById(com.galleza.soulmatch.R.id.bar_title);
        Intrinsics.checkExpressionValueIsNotNull(bar_title, "bar_title");
        bar_title.setText((CharSequence) title);
    }

    public final void setLeftRes(int res) {
        ((ImageView) this.findCachedViewById(com.galleza.soulmatch.R.id.bar_left_btn)).setImageResource(res);
    }

    /**
     * Replaces any listener set earlier on the left button.
     */
    public final void setLeftClick(Function1<? super View, Unit> clickevnet) {
        ((ImageView) this.findCachedViewById(com.galleza.soulmatch.R.id.bar_left_btn)).setOnClickListener(new ViewClickListenerAdapter(clickevnet));
    }

    public final void setLeft(int res, Function1<? super View, Unit> clickevnet) {
        this.setLeftRes(res);
        this.setLeftClick(clickevnet);
    }

    public final void setRightClick(Function1<? super View, Unit> clickevnet) {
        ((TextView) this.findCachedViewById(com.galleza.soulmatch.R.id.bar_right_btn)).setOnClickListener(new ViewClickListenerAdapter(clickevnet));
    }

    public final void setRightText(CharSequence text) {
        TextView it = (TextView) this.findCachedViewById(com.galleza.soulmatch.R.id.bar_right_btn);
        // Every call makes the right button visible, even when the text is null.
        it.setVisibility(View.VISIBLE);
        it.setText(text);
    }

    public final void setStatusHeight() {
        // The top padding is replaced rather than added to, so repeated calls do not make it grow.
        this.setPadding(this.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(this.getContext()), this.getPaddingRight(), this.getPaddingBottom());
        if (this.getLayoutParams() == null) {
            // Thrown when the bar has no layout params yet, for example when it was created in
            // code and not yet added to a parent.
            throw new IllegalStateException("need layoutParams");
        } else {
            // For a bar dimension of 132 px and a 72 px status bar, the height becomes 204 px.
            this.getLayoutParams().height = this.getResources().getDimensionPixelSize(R.dimen.user_setting_bar_height) + StatusBarUtil.getStatusBarHeight(this.getContext());
        }
    }

    public UserSettingBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public UserSettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's views as direct children,
        // which the lookups below depend on.
        inflater.inflate(R.layout.bar_user_setting, this);
        TypedArray array = context.obtainStyledAttributes(attrs, com.galleza.soulmatch.R.styleable.UserSettingBar, defStyleAttr, 0);
        if (array != null) {
            // Attributes are read by styleable index: a missing title becomes an empty string and
            // a missing icon id becomes 0.
            String title = array.getString(2);
            this.setTitle(title != null ? title : "");
            this.setLeftRes(array.getResourceId(0, 0));
            // Runs even when the attribute is absent, so the right button ends up visible in every
            // case.
            this.setRightText((CharSequence) array.getString(1));
            // Returns the TypedArray to the pool, so it must not be used after this line.
            array.recycle();
        }

        this.setBackgroundColor(AppContext.getResources().getColor(R.color.base_background));
    }

    public View findCachedViewById(int id) {
        if (this.barViewCache == null) {
            this.barViewCache = new HashMap();
        }

        // The int id is boxed to an Integer key, and a null result is stored as is and searched
        // for again on the next call.
        View view = (View) this.barViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.barViewCache.put(id, view);
        }

        return view;
    }
}
