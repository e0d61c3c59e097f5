/*
 * Loads an animated image into a SimpleDraweeView and lets callers start, stop and resume it,
 * before or after it has loaded. Once the final image is set, the controller listener imposes the
 * loop count and hooks frame events. Those events update currentFrame and are forwarded to the
 * optional listener. The listener then stores the drawable in animate and replays any start or
 * stop recorded earlier in pendingState. startAnimation and stopAnimation act on animate when it
 * is set, and otherwise only record the request.
 */
package app.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import app.log.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * webp动画状态控制
 */
public final class WebpPlayer {
    /**
     * Null until an animated final image arrives; getAnimate and isRunning throw
     * UninitializedPropertyAccessException while it is null.
     */
    public AnimatedDrawable2 animate;
    public AnimationListener listener;
    /**
     * Index of the last reported frame. It is reset to 0 on start, repeat and reset, and left
     * unchanged by stop.
     */
    public int currentFrame;
    /**
     * Request made before load: 0 means none, 1 means start and -1 means stop. Each call
     * overwrites it, so the latest request wins, and it is not cleared after being replayed.
     */
    public int pendingState;

    public WebpPlayer(SimpleDraweeView target, String uri, boolean autoPlay, final int loopCount) {
        Intrinsics.checkParameterIsNotNull(target, "target");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        // autoPlay is combined with pendingState here, but pendingState is still 0 during
        // construction, so auto-play follows autoPlay alone. A stop requested before load is
        // applied later, in onFinalImageSet.
        target.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uri))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        Logger.info("WebpPlayer.onFinalImageSet():" + id + ", " + imageInfo + ", " + animatable);
                        // A null animatable, or one that is not an AnimatedDrawable2, is ignored.
                        // animate then stays null, and later start and stop calls only stay
                        // pending.
                        if (animatable != null) {
                            Animatable candidate = animatable;
                            if (candidate instanceof AnimatedDrawable2) {
                                AnimatedDrawable2 drawable = (AnimatedDrawable2) candidate;
                                AnimationBackend backend = drawable.getAnimationBackend();
                                // Without a backend the drawable keeps its own loop count.
                                if (backend != null) {
                                    drawable.setAnimationBackend(new LoopCountAnimationBackend(backend, loopCount));
                                }

                                drawable.setAnimationListener(new AnimationListener() {
                                    public void onAnimationFrame(AnimatedDrawable2 drawable, int index) {
                                        // Updated before forwarding, so a listener that calls
                                        // stopAnimation from this callback gets this index back.
                                        WebpPlayer.this.currentFrame = index;
                                        AnimationListener callback = WebpPlayer.this.getListener();
                                        if (callback != null) {
                                            callback.onAnimationFrame(drawable, index);
                                        }
                                    }

                                    public void onAnimationReset(AnimatedDrawable2 drawable) {
                                        Logger.info("WebpPlayer.reset()");
                                        WebpPlayer.this.currentFrame = 0;
                                        AnimationListener callback = WebpPlayer.this.getListener();
                                        if (callback != null) {
                                            callback.onAnimationReset(drawable);
                                        }
                                    }

                                    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                        WebpPlayer.this.currentFrame = 0;
                                        AnimationListener callback = WebpPlayer.this.getListener();
                                        if (callback != null) {
                                            callback.onAnimationRepeat(drawable);
                                        }
                                    }

                                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                                        Logger.info("WebpPlayer.start()");
                                        WebpPlayer.this.currentFrame = 0;
                                        AnimationListener callback = WebpPlayer.this.getListener();
                                        if (callback != null) {
                                            callback.onAnimationStart(drawable);
                                        }
                                    }

                                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                                        Logger.info("WebpPlayer.stop()");
                                        AnimationListener callback = WebpPlayer.this.getListener();
                                        if (callback != null) {
                                            callback.onAnimationStop(drawable);
                                        }
                                    }
                                });
                                // Assigned only after the listener is installed, so the replayed
                                // request below drives a drawable whose events are already
                                // tracked.
                                WebpPlayer.this.animate = drawable;
                                if (WebpPlayer.this.pendingState == 1) {
                                    // Mask bit 1 forces startFrom to 0, so a start requested
                                    // before load always begins at frame 0, whatever startFrom was
                                    // passed then.
                                    WebpPlayer.startAnimationWithDefaults(WebpPlayer.this, 0, 1, (Object) null);
                                } else if (WebpPlayer.this.pendingState == -1) {
                                    WebpPlayer.this.stopAnimation();
                                }
                            }
                        }

                    }
                })
                .setAutoPlayAnimations(autoPlay && this.pendingState != -1)
                .build());

        GenericDraweeHierarchy hierarchy = target.getHierarchy();
        Intrinsics.checkExpressionValueIsNotNull(hierarchy, "target.hierarchy");
        // Zero fade shows the image at once instead of fading it in.
        hierarchy.setFadeDuration(0);
    }

    public final AnimatedDrawable2 getAnimate() {
        AnimatedDrawable2 animate = this.animate;
        if (this.animate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animate");
            throw null;
        }
        return animate;
    }

    public final AnimationListener getListener() {
        return this.listener;
    }

    public final void setListener(AnimationListener animationListener) {
        this.listener = animationListener;
    }

    /**
     * Throws until the drawable is set, unlike startAnimation and stopAnimation, which queue the
     * request instead.
     */
    public final boolean isRunning() {
        AnimatedDrawable2 animate = this.animate;
        if (this.animate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animate");
            throw null;
        }
        return animate.isRunning();
    }

    /**
     * Only changes the stored index; it does not move the animation, and the next frame event
     * overwrites it.
     */
    public final void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    /**
     * When loaded, it starts the drawable only if it is not already running, then jumps to
     * startFrom if that is positive; a running animation ignores the call entirely. Before load,
     * it records a pending start and drops startFrom.
     */
    public final void startAnimation(int startFrom) {
        if (this.animate != null) {
            AnimatedDrawable2 animate = this.animate;
            if (this.animate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animate");
                throw null;
            }

            if (!animate.isRunning()) {
                animate = this.animate;
                if (this.animate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("animate");
                    throw null;
                }
                animate.start();

                if (startFrom > 0) {
                    animate = this.animate;
                    if (this.animate == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("animate");
                        throw null;
                    }
                    animate.jumpToFrame(startFrom);
                }
            }

        } else {
            this.pendingState = 1;
        }
    }

    /**
     * Stops a running drawable, or records a pending stop before load, and returns currentFrame.
     * For example, after stopping at frame 7 it returns 7, and startAnimation(7) later resumes
     * there.
     */
    public final int stopAnimation() {
        if (this.animate != null) {
            AnimatedDrawable2 animate = this.animate;
            if (this.animate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animate");
                throw null;
            }

            if (animate.isRunning()) {
                animate = this.animate;
                if (this.animate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("animate");
                    throw null;
                }
                animate.stop();
            }
        } else {
            this.pendingState = -1;
        }

        return this.currentFrame;
    }

    /**
     * When bit 1 of mask is set, startFrom is treated as omitted and becomes 0. For example,
     * startFrom 5 with mask 1 starts at 0, while mask 0 keeps 5.
     */
    public static void startAnimationWithDefaults(WebpPlayer player, int startFrom, int mask, Object marker) {
        if ((mask & 1) != 0) {
            startFrom = 0;
        }

        player.startAnimation(startFrom);
    }

    // Default-argument constructor: autoPlay defaults to true, loopCount to Integer.MAX_VALUE
    public WebpPlayer(SimpleDraweeView target, String uri, boolean autoPlay, int loopCount, int mask, DefaultConstructorMarker marker) {
        // For example, mask 12 applies both defaults, while mask 8 keeps the given autoPlay and
        // passes Integer.MAX_VALUE as loopCount.
        this(target, uri, (mask & 4) != 0 ? true : autoPlay, (mask & 8) != 0 ? Integer.MAX_VALUE : loopCount);
    }
}
