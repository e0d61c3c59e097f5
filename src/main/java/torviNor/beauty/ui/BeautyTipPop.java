package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.quavatro.meelivevideo.R;

import display.DisplayUtils;
import app.util.PreferencesWrapper;

/**
 * 三步美颜指导的提示框.
 */
public class BeautyTipPop extends PopupWindow implements View.OnClickListener {

    /**
     * The current step.
     */
    public int currentStep;
    
    /**
     * The total steps.
     */
    public int totalSteps;
    
    /**
     * The next view.
     */
    public TextView nextView;
    
    /**
     * The skip view.
     */
    public TextView skipView;
    
    /**
     * The title view.
     */
    public TextView titleView;
    
    /**
     * The triangle view.
     */
    public ImageView triangleView;

    /**
     * The anchor view.
     */
    public View anchorView;

    /**
     * The anchor view for the second step.
     */
    public View secondStepAnchorView;
    
    /**
     * The fallback anchor view.
     */
    public View fallbackAnchorView;

    /**
     * The content view.
     */
    public View contentView;
    
    /**
     * The parent view.
     */
    public View parentView;
    
    /**
     * The ctx.
     */
    public Context ctx;

    /**
     * Indicates whether or not skipped.
     */
    public boolean isSkipped;

    /**
     * Instantiates a new beauty tip pop.
     *
     * @param ctx the ctx
     * @param attrs the attrs
     */
    public BeautyTipPop(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initViews(ctx);
    }

    /**
     * Instantiates a new beauty tip pop.
     *
     * @param ctx the ctx
     */
    public BeautyTipPop(Context ctx) {
        super(ctx);
        initViews(ctx);
    }

    /**
     * Checks if is tip shown.
     *
     * @param context the context
     * @return true, if is tip shown
     */
    public static boolean isTipShown(Context context) {
        // isTipShown and setTipShown must use the same preference key.
        String key = "key_beauty_panel_tip_pop";
        return PreferencesWrapper.getInstance(context).getBoolean(key, false);
    }

    /**
     * Sets the tip shown.
     *
     * @param context the new tip shown
     */
    public static void setTipShown(Context context) {
        String key = "key_beauty_panel_tip_pop";
        PreferencesWrapper.getInstance(context).putBoolean(key, true);
    }

    /**
     * Inits the views.
     *
     * @param context the context
     */
    public final void initViews(Context context) {
        ctx = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_beauty_tip, null);
        titleView = contentView.findViewById(R.id.tv_tip_title);
        skipView = contentView.findViewById(R.id.tv_tip_jump);
        nextView = contentView.findViewById(R.id.tv_tip_next);
        triangleView = contentView.findViewById(R.id.iv_triangle);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches, enabled above, can dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Measure content.
     */
    public final void measureContent() {
        // Measured only once. The screen width caps both width and height (AT_MOST).
        if (contentView != null && contentView.getMeasuredWidth() == 0) {
            int width = ScreenUtils.getScreenWidth();
            width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            contentView.measure(width, width);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.PopupWindow#dismiss()
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal advances the guide, including a tap outside. Step 1 goes to step 2, and
        // any other step below totalSteps goes to step 3. Only skip stops the chain.
        if (currentStep < totalSteps && !isSkipped) {
            if (currentStep == 1) {
                showSecondStep();
            } else {
                showThirdStep();
            }
        }
    }

    /**
     * 更新当前步骤.
     *
     * @param totalSteps   总步骤数
     * @param currentStep  当前第几步
     */
    public void updateStep(int totalSteps, int currentStep) {
        this.totalSteps = totalSteps;
        this.currentStep = currentStep;

        // Any step other than 1 or 2 gets the final-step layout.
        if (1 == currentStep) {
            titleView.setText("一键畅享全新美颜预设");
            skipView.setText("跳过（" + currentStep + "/" + totalSteps + ")");
            nextView.setText("下一步");
        } else if (2 == currentStep) {
            titleView.setText("原美颜设置保留在此～");
            skipView.setText("跳过（" + currentStep + "/" + totalSteps + ")");
            nextView.setText("下一步");
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
            // This arrow move to the right with a 22dp margin is never undone, so it remains if
            // the popup is reused.
            params.gravity = Gravity.RIGHT;
            params.rightMargin = DisplayUtils.dpToPx(ctx, 22.0f);
            triangleView.setLayoutParams(params);
            titleView.setText("新旧版美颜自由切换～");
            skipView.setText("");
            nextView.setText("开启全新美颜");
        }
        skipView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    /**
     * Sets the parent view. 设置父view
     *
     * @param parentView the new parent view
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * Sets the anchors.
     *
     * @param anchorView the anchor view
     * @param secondStepAnchorView the anchor view for the second step
     * @param fallbackAnchorView the fallback anchor view
     */
    public void setAnchors(View anchorView, View secondStepAnchorView, View fallbackAnchorView) {
        this.anchorView = anchorView;
        this.secondStepAnchorView = secondStepAnchorView;
        this.fallbackAnchorView = fallbackAnchorView;
    }

    /**
     * Show.
     */
    public void show() {
        if (parentView == null || anchorView == null) {
            return;
        }
        measureContent();
        // Centres the popup on the anchor. For example, left 100, width 60 and content 200 give
        // 100 + 30 − 100 = 30. y is then reused for a fixed 102dp offset from the bottom.
        int x = anchorView.getLeft();
        int y = x + (anchorView.getWidth() / 2);
        int contentLeft = contentView.getMeasuredWidth() / 2;
        x = y - contentLeft;
        y = DisplayUtils.dpToPx(ctx, 102.0f);
        showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM, x, y);
    }

    /**
     * Show second step. 展示第二步.
     */
    public final void showSecondStep() {
        updateStep(totalSteps, 2);
        // The step text is updated even when the popup cannot be shown for lack of a parent or
        // anchor.
        View anchor = secondStepAnchorView != null ? secondStepAnchorView : anchorView;
        if (parentView == null || anchor == null) {
            return;
        }
        measureContent();
        int x = anchor.getLeft();
        int y = x + (anchor.getWidth() / 2);
        int contentLeft = contentView.getMeasuredWidth() / 2;
        // Same centring as show(), shifted by 3dp.
        x = (y - contentLeft) + DisplayUtils.dpToPx(ctx, 3.0f);
        y = DisplayUtils.dpToPx(ctx, 102.0f);
        showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM, x, y);
    }

    /**
     * Show third step. 展示第三步
     */
    public final void showThirdStep() {
        updateStep(totalSteps, 3);
        // fallbackAnchorView only gates this step. The position is a fixed 12dp and 158dp from the
        // bottom-right.
        if (parentView == null || fallbackAnchorView == null) {
            return;
        }
        measureContent();
        int x = DisplayUtils.dpToPx(ctx, 12.0f);
        int y = DisplayUtils.dpToPx(ctx, 158.0f);
        showAtLocation(parentView, Gravity.RIGHT | Gravity.BOTTOM, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tip_jump) {
            // isSkipped must be set before dismiss, or dismiss would chain to the next step.
            isSkipped = true;
            dismiss();
        } else if (v.getId() == R.id.tv_tip_next) {
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing, such as BadTokenException when the parent's window is gone,
        // is logged, and the tip does not appear.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
