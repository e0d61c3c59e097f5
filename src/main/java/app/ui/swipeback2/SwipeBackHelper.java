/*
 * Turns an Activity's screen into a swipe-to-close page. attachSwipeBack clears the window
 * backgrounds, inflates a SwipeBackLayout and registers a listener that finishes the activity
 * through ActivityFinisher once a swipe closes it. scrollToFinish then attaches that layout to the
 * activity. attachSwipeBack must run first: until then findViewById returns null, and
 * scrollToFinish dereferences the layout without a check.
 */
package app.ui.swipeback2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

import display.activity.ActivityFinisher;

public class SwipeBackHelper {
    public Activity activity;
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id){
        return swipeBackLayout!=null?swipeBackLayout.findViewById(id):null;
    }

    public SwipeBackLayout getSwipeBackLayout(){
        return swipeBackLayout;
    }

    public void attachSwipeBack(){
        // A zero-color ColorDrawable is transparent, so neither the window nor the decor view
        // paints an opaque background.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout,null);

        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onSwipeClose(int i) {
                ActivityFinisher.finishActivity(SwipeBackHelper.this.activity);
            }

            @Override
            public void onScrollStateChange(int i, float v) {

            }

            @Override
            public void onScrollPercentChange(float v) {

            }
        });
    }

    public void scrollToFinish(){
        swipeBackLayout.attachToActivity(activity);
    }
}
