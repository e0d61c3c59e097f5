/*
 * A reusable title bar view that inflates a fixed layout, finds its back, cancel, quit, right, sub
 * and subtitle controls, and passes their taps to optional callback interfaces. initViews binds
 * the controls and sets this view as the one click listener for each tappable control. onClick
 * then dispatches on the view id to whichever callback is set, and a tap with no callback set does
 * nothing. The setters only store callbacks or change text and visibility, and setStyle turns
 * groups of controls on by a numeric style code. Every view field stays null until initViews has
 * run, so no setter that touches a view may be called before it.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import app.click.ClickGuard;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    public View titleBarView;
    public OnBackClickListener backClickListener;
    public OnQuitClickListener quitClickListener;
    public ImageView backButton;
    public TextView cancelButton;
    public TextView distanceText;
    public TextView titleText;
    public TextView subTitleText;
    public ImageView quitButton;
    public ImageView rbtnView;
    public ImageView subButton;
    public RelativeLayout titleBar;
    public FrameLayout subLayout;
    public OnCancelClickListener cancelClickListener;
    public OnRbtnClickListener rbtnClickListener;
    public OnSubClickListener subClickListener;
    public OnSubTitleClickListener subTitleClickListener;
    public FrameLayout backContainer;

    public GlobalTitleBar(Context context) {
        super(context);
    }
    @Override
    public void initViews() {
        this.titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.quitButton = (ImageView) findViewById(R.id.quit);
        this.quitButton.setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.title);
        this.subButton = (ImageView) findViewById(R.id.sub_btn);
        this.subButton.setOnClickListener(this);
        this.rbtnView = (ImageView) findViewById(R.id.rbtn);
        this.rbtnView.setOnClickListener(this);
        this.subTitleText = (TextView) findViewById(R.id.sub_title);
        this.subTitleText.setOnClickListener(this);
        this.distanceText = (TextView) findViewById(R.id.tv_below_title);
        // The back container wraps the back icon, so a tap around the icon also counts as back
        // (see the back_container case in onClick).
        this.backContainer = (FrameLayout) findViewById(R.id.back_container);
        this.backContainer.setOnClickListener(this);
        this.subLayout = (FrameLayout) findViewById(R.id.sub_layout);
        titleBarView = findViewById(R.id.new_title_bar_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_title_bar;
    }

    public View getContainer() {
        return titleBar;
    }

    public ImageView getRbtn() {
        return this.rbtnView;
    }

    public TextView getRightSubTitle() {
        return this.subTitleText;
    }

    public TextView getTitle() {
        return this.titleText;
    }

    @Override
    public void onClick(View v) {

        // A tap that ClickGuard.isFastClick reports for this view stops here, before any callback
        // runs.
        if(ClickGuard.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.sub_btn:
                if (this.subClickListener != null) {
                    this.subClickListener.onSubClick();
                    return;
                }
                return;

            case R.id.cancel:
                if (this.cancelClickListener != null) {
                    this.cancelClickListener.onCancel();
                    return;
                }
                return;

            case R.id.back_container:
                // Re-dispatches as a click on the back icon, so the back callback is the only
                // handler for both targets. The re-entered onClick runs the fast-click check
                // again, this time for the back view.
                this.backButton.performClick();
                return;

            case R.id.back:
                if (this.backClickListener != null) {
                    this.backClickListener.onBackClick();
                    return;
                }
                return;

            case R.id.quit:
                if (this.quitClickListener != null) {
                    this.quitClickListener.onQuitClick();
                    return;
                }
                return;

            case R.id.rbtn:
                if (this.rbtnClickListener != null) {
                    this.rbtnClickListener.onRbtnClick();
                    return;
                }
                return;

            case R.id.sub_title:
                if (this.subTitleClickListener != null) {
                    this.subTitleClickListener.onSubTitleClick();
                    return;
                }
                return;

            default:
                return;
        }
    }

    /**
     * Null or empty text is ignored and the previous text and visibility stay. This method can
     * show the line but never hides it.
     */
    public void setDistanceText(String distance) {
        if (!TextUtils.isEmpty(distance)) {
            this.distanceText.setVisibility(View.VISIBLE);
            this.distanceText.setText(distance);
        }
    }

    public void setOnCancelClick(OnCancelClickListener onclicklistener) {
        this.cancelClickListener = onclicklistener;
    }

    /**
     * Stores the back callback despite the generic name. Passing null turns off back handling.
     */
    public void setOnClick(OnBackClickListener onclicklistener) {
        this.backClickListener = onclicklistener;
    }

    public void setOnQuitClick(OnQuitClickListener onclicklistener) {
        this.quitClickListener = onclicklistener;
    }

    public void setOnRbtnClick(OnRbtnClickListener onclicklistener) {
        this.rbtnClickListener = onclicklistener;
    }

    public void setOnSubClick(OnSubClickListener onclicklistener) {
        this.subClickListener = onclicklistener;
    }

    public void setOnSubTitleClick(OnSubTitleClickListener onclicklistener) {
        this.subTitleClickListener = onclicklistener;
    }

    public void setRbtnBg(int id) {
        this.rbtnView.setBackgroundResource(id);
    }

    /**
     * Style 2 shows the subtitle, style 4 shows the quit and right buttons, and style 5 swaps back
     * for cancel and shows the subtitle. Any other code changes nothing, and no style hides views
     * that an earlier call made visible.
     */
    public void setStyle(int style) {
        switch (style) {
            case 2:
                this.subTitleText.setVisibility(View.VISIBLE);
                break;
            case 4:

                this.quitButton.setVisibility(View.VISIBLE);
                this.rbtnView.setVisibility(View.VISIBLE);
                break;
            case 5:
                this.cancelButton.setVisibility(View.VISIBLE);
                this.backButton.setVisibility(View.GONE);
                this.subTitleText.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setSubTitle(String subTitle) {
        // As with setDistanceText, empty input leaves the current subtitle untouched rather than
        // hiding it.
        if (!TextUtils.isEmpty(subTitle)) {
            this.subTitleText.setVisibility(View.VISIBLE);
            this.subTitleText.setText(subTitle);
        }
    }

    public void setSubTitleStyle(Context context, int resId) {
        this.subTitleText.setTextAppearance(context, resId);
    }

    /**
     * Adds the view so it fills the sub layout. Earlier views are not removed, so repeated calls
     * stack children in the frame.
     */
    public void setSubView(View view) {
        this.subLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        // A null or empty title keeps the current text.
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
        }
    }

    public void setVisibleTitleBarView(int visibility) {
        // Only 0 (View.VISIBLE) shows the view. Any other value, including View.INVISIBLE (4),
        // gives GONE.
        if (visibility == 0) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the bar is inflated from XML with attributes.
     */
    public GlobalTitleBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    /**
     * Each single-method callback below matches one case in onClick. When it is left null, that
     * control's tap does nothing.
     */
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
