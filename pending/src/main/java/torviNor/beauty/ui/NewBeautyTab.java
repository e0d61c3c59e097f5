/*
 * Shows and hides the advanced beauty content view by animating its layout height between 0 and
 * contentHeight, and serves as the AdvancedTabListener that AdvancedTab calls to reveal that
 * content. onVisibilityChanged skips requests that match the view's current state. animateHeight
 * reuses one ValueAnimator, running it forward to open and in reverse to close. Its config is a
 * TabLevelConfig fetched lazily from tabListener.getNewBeautyConfig, and detaching from the window
 * cancels each of its animators.
 */
package torviNor.beauty.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.config.BaseConfig;
import app.config.TabLevelConfig;

/**
 * 高级美颜 NewBeautyTab.
 */
public class NewBeautyTab extends BaseTab implements AdvancedTab.AdvancedTabListener {

    /**
     * The fade animator.
     */
    public ObjectAnimator fadeAnimator;
    
    /**
     * The content height.
     */
    public int contentHeight;
    
    /**
     * The content view.
     */
    public View contentView;
    
    /**
     * The slide animator.
     */
    public ObjectAnimator slideAnimator;
    
    /**
     * The height animator.
     */
    public ValueAnimator heightAnimator;

    public void setChangeView(View view) {

    }

    /**
     * Gets the content view.
     *
     * @param beautyTab the tab
     * @return the content view
     */
    public static View getContentView(NewBeautyTab beautyTab) {
        return beautyTab.contentView;
    }

    /**
     * 是否显示美颜.
     *
     * @param visible whether to show
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Nothing can be animated until contentView is assigned.
        if (this.contentView == null) {
            return;
        }
        if (visible) {
            // An already visible view is not animated again; a view that is only INVISIBLE counts
            // as hidden and will expand.
            if (this.contentView.getVisibility() == View.VISIBLE) {
                return;
            }
            animateHeight(true);
        } else {
            // Only GONE counts as hidden here, so an INVISIBLE view still gets collapsed.
            if (this.contentView.getVisibility() == View.GONE) {
                return;
            }
            animateHeight(false);
        }

    }

    @Override
    public TabLevelConfig getConfig() {
        return (TabLevelConfig) super.getConfig();
    }
    /**
     * 根据配置创建config .
     *
     * @return the base config
     */
    @Override
    public BaseConfig createConfig() {
        return tabListener == null ? null : tabListener.getNewBeautyConfig();
    }

    /**
     * Animate height. 创建高度动画 逆向
     *
     * @param show the show
     */
    public final void animateHeight(final boolean show) {
        // Created on first use, so it keeps the contentHeight of that moment; e.g. 300 px at the
        // first call means every later run spans 0 to 300, even if contentHeight changes.
        if (this.heightAnimator == null) {
            this.heightAnimator = ValueAnimator.ofInt(new int[]{0, this.contentHeight});
            this.heightAnimator.setDuration(300L);
            this.heightAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        }

        // Old listeners are cleared so that only this call's show flag decides the end state;
        // listeners stacked from earlier calls could hide the view right after it was shown.
        this.heightAnimator.removeAllListeners();
        this.heightAnimator.removeAllUpdateListeners();
        this.heightAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Skips the frame while the view has no layout params.
            if (layoutParams == null) {
                return;
            }

            layoutParams.height = (Integer) animation.getAnimatedValue();
            contentView.setLayoutParams(layoutParams);
        });
        this.heightAnimator.addListener(new Animator.AnimatorListener() {
            
            /* (non-Javadoc)
             * @see android.animation.Animator.AnimatorListener#onAnimationStart(android.animation.Animator)
             */
            @Override
            public void onAnimationStart(Animator animator) {
                // Runs for both start() and reverse(), so the view is also visible while it
                // collapses.
                getContentView(NewBeautyTab.this).setVisibility(View.VISIBLE);
            }

            /* (non-Javadoc)
             * @see android.animation.Animator.AnimatorListener#onAnimationRepeat(android.animation.Animator)
             */
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            /* (non-Javadoc)
             * @see android.animation.Animator.AnimatorListener#onAnimationCancel(android.animation.Animator)
             */
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            /* (non-Javadoc)
             * @see android.animation.Animator.AnimatorListener#onAnimationEnd(android.animation.Animator)
             */
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a collapse ends as GONE; an expand leaves the view visible at full height.
                if (!show) {
                    getContentView(NewBeautyTab.this).setVisibility(View.GONE);
                }

            }
        });
        if (show) {
            this.heightAnimator.start();
        } else {
            // Plays from contentHeight back to 0.
            this.heightAnimator.reverse();
        }

    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animators and drops their listeners so none of them touches the view after
        // it leaves the window.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
        }

        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator.removeAllListeners();
        }

    }
}
