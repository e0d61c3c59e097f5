/*
 * Static helpers that build, configure and immediately start an ObjectAnimator on one View
 * property: alpha, rotation or translationX. Each returns the started animator so a caller can
 * cancel it or hold on to it. When the view is null, each returns null, nothing is animated and
 * the listener is not attached.
 */
package app.cache;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {
    public AnimatorUtils() {
    }

    public static ObjectAnimator animateAlpha(View view, long duration, long delay, Animator.AnimatorListener listener) {
        ObjectAnimator anim = null;
        if (view != null) {
            // Always fades from fully transparent to opaque, whatever the view's alpha was before.
            anim = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
            anim.setDuration(duration);
            anim.setStartDelay(delay);
            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        }

        return anim;
    }

    public static ObjectAnimator animateRotation(View view, long duration, long delay, int repeatCount, Animator.AnimatorListener listener, float... values) {
        ObjectAnimator anim = null;
        if (view != null) {
            // values are the rotation keyframes in degrees. For example, 0f and 360f with
            // repeatCount ValueAnimator.INFINITE spin the view without end.
            anim = ObjectAnimator.ofFloat(view, "rotation", values);
            anim.setDuration(duration);
            anim.setRepeatCount(repeatCount);
            anim.setStartDelay(delay);
            // The linear interpolator keeps the turning speed constant, so repeated turns show no
            // easing at each loop boundary.
            anim.setInterpolator(new LinearInterpolator());
            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        }

        return anim;
    }

    public static ObjectAnimator animateTranslationX(View view, int fromValue, int toValue, long duration, long delay, Animator.AnimatorListener listener) {
        ObjectAnimator anim = null;
        if (view != null) {
            // The int pixel offsets are widened to float for the property.
            anim = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float)fromValue, (float)toValue});
            anim.setDuration(duration);
            anim.setStartDelay(delay);
            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        }

        return anim;
    }
}
