/*
 * Custom title bar view built from the new_title_bar layout. initViews binds each part (back,
 * cancel, quit, title, subtitle, side buttons, containers) to a public field and routes their
 * clicks to one onClick. onClick drops rapid repeat taps through ClickGuard, then dispatches by
 * view id to the listener stored by the matching setOn method. setStyle and the text setters
 * mostly reveal views, so which controls show depends on the calls made after initViews.
 */
package com.quavatro.tenon.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.tenon.login.R;

import app.click.ClickGuard;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    public ImageView backButton;
    public TextView cancelButton;
    public ImageView quitButton;
    public TextView titleView;
    public ImageView subButton;

    public ImageView rightButton;

    public TextView subTitleView;

    public FrameLayout backContainer;

    public FrameLayout subContainer;

    public RelativeLayout titleBar;

    /**
     * Each listener is null until its setter runs; onClick reads these fields at click time, so a
     * listener can be swapped at any point.
     */
    public OnBackClickListener backClickListener;
    public OnCancelClickListener cancelClickListener;
    public OnQuitClickListener quitClickListener;
    public OnSubClickListener subClickListener;
    public OnRbtnClickListener rightClickListener;
    public OnSubTitleClickListener subTitleClickListener;
    /**
     * 标题下面的文字
     */
    public TextView distanceText;
    /**
     * Shown or removed through setVisibleTitleBarView.
     */
    public View titleBarView;

    public GlobalTitleBar(Context context) {
        super(context);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        // Every view field stays null until this runs, so the getters and setters below depend on
        // it having run first.
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        quitButton = (ImageView) findViewById(R.id.quit);
        quitButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        subButton = (ImageView) findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);

        rightButton = (ImageView) findViewById(R.id.rbtn);
        rightButton.setOnClickListener(this);

        subTitleView = (TextView) findViewById(R.id.sub_title);
        subTitleView.setOnClickListener(this);
        distanceText = (TextView) findViewById(R.id.tv_below_title);

        // The container has its own click handler so that a tap around the back icon also counts
        // as back.
        backContainer = (FrameLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);
        subContainer = (FrameLayout) findViewById(R.id.sub_layout);

        titleBarView = findViewById(R.id.new_title_bar_view);
    }

    /**
     * Returns the inner RelativeLayout with id titlebar, not this view itself.
     */
    public View getContainer() {
        return titleBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_title_bar;
    }

    public ImageView getRbtn() {
        return rightButton;
    }

    public TextView getRightSubTitle() {
        return subTitleView;
    }

    public TextView getTitle () {
        return titleView;
    }

    @Override
    public void onClick(View v) {

        // A fast repeat tap on any bound view is dropped before dispatch.
        if (ClickGuard.isFastClick(v)) {
            return;
        }

        int id_ = v.getId();
        if (id_ == R.id.back) {
            // The back and subtitle listeners are optional: when none is set, the click does
            // nothing.
            if (backClickListener != null) {
                backClickListener.onBackClick();
            }
        } else if (id_ == R.id.back_container) {
            // Forwards to the back button so that both areas share the back listener path.
            backButton.performClick();
        } else if (id_ == R.id.cancel) {
            cancelClickListener.onCancel();
        } else if (id_ == R.id.quit) {
            quitClickListener.onQuitClick();
        } else if (id_ == R.id.sub_btn) {
            subClickListener.onSubClick();
        } else if (id_ == R.id.rbtn) {
            rightClickListener.onRbtnClick();
        } else if (id_ == R.id.sub_title) {
            if (this.subTitleClickListener != null) {
                subTitleClickListener.onSubTitleClick();
            }
        }
    }

    /**
     * Null or empty text leaves the view as it was, neither hidden nor cleared; non-empty text
     * also makes the view visible.
     */
    public void setDistanceText(String text) {
        if (!TextUtils.isEmpty(text)) {
            distanceText.setVisibility(VISIBLE);
            distanceText.setText(text);
        }
    }

    public void setOnCancelClick(OnCancelClickListener l) {
        cancelClickListener = l;
    }

    public void setOnClick(OnBackClickListener l) {
        backClickListener = l;
    }

    public void setOnQuitClick(OnQuitClickListener l) {
        quitClickListener = l;
    }

    public void setOnRbtnClick(OnRbtnClickListener l) {
        rightClickListener = l;
    }

    public void setOnSubClick(OnSubClickListener l) {
        subClickListener = l;
    }

    public void setOnSubTitleClick(OnSubTitleClickListener l) {
        subTitleClickListener = l;
    }

    public void setRbtnBg(int id) {
        rightButton.setBackgroundResource(id);
    }

    /**
     * Flags 0, 1, 3 and any unlisted value change nothing. Flag 2 shows the subtitle, 4 shows quit
     * and the right button, and 5 shows cancel and the subtitle and hides back. Views are never
     * hidden again here, so calling it with 2 and then 4 leaves subtitle, quit and the right
     * button all visible.
     */
    public void setStyle(int flag) {
        switch (flag) {
            case 0:
            case 1:
            default:
                break;
            case 2:
                subTitleView.setVisibility(VISIBLE);
                break;
            case 4:
                quitButton.setVisibility(VISIBLE);
                rightButton.setVisibility(VISIBLE);
                break;
            case 5:
                cancelButton.setVisibility(VISIBLE);
                backButton.setVisibility(GONE);
                subTitleView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Follows the same rule as setDistanceText: empty text keeps the current state.
     */
    public void setSubTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(text);
        }
    }

    public void setSubTitleStyle(Context context, int resId) {
        subTitleView.setTextAppearance(context, resId);
    }

    /**
     * Each call adds another child that fills the container; views added earlier stay in place.
     */
    public void setSubView(View view) {
        subContainer.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Null or empty text keeps the previous title.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text))
            titleView.setText(text);
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, becomes GONE, so the view never keeps its
     * space while hidden.
     */
    public void setVisibleTitleBarView(int visibility) {
        if (visibility == View.VISIBLE) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnQuitClickListener {
        void onQuitClick();
    }

    public interface OnRbtnClickListener {
        void onRbtnClick();
    }

    public interface OnSubClickListener {
        void onSubClick();
    }

    public interface OnSubTitleClickListener {
        void onSubTitleClick();
    }

}
