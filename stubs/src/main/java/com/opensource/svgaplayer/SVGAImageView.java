// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry). Shows nothing, but plays
// its entity's frames on the main thread by time: onStep per frame, onRepeat per loop, onFinished after the
// set number of loops (0 = endless), onPause when paused. Without an entity it plays an empty one of the
// parser's one frame, since there is nothing to draw either way.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private int frame;
    private int first;
    private int last;
    private int loopsDone;
    private boolean clearsAfterStop = true;
    private final Runnable tick = this::nextFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof SVGADrawable) {
            videoItem = ((SVGADrawable) drawable).getVideoItem();
        }
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    /** Whether stopping (or the last loop ending) lets go of the drawn frame; true as in the library. */
    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range) {
        startAnimation(range, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        stopAnimation(false);
        int frames = frames();
        first = range == null ? 0 : Math.max(0, Math.min(range.getLocation(), frames - 1));
        last = range == null ? frames - 1 : Math.max(first, Math.min(range.getLocation() + range.getLength() - 1, frames - 1));
        frame = first;
        loopsDone = 0;
        animating = true;
        postDelayed(tick, frameMillis());
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(tick);
        animating = false;
        if (clear) {
            super.setImageDrawable(null);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        this.frame = frame;
        if (andPlay) {
            animating = true;
            postDelayed(tick, frameMillis());
        }
    }

    /** Stops and lets go of the entity. */
    public void clear() {
        stopAnimation(true);
        videoItem = null;
    }

    /** The entity's frames, or the parser's one empty frame when there is none. */
    private int frames() {
        return videoItem == null || videoItem.getFrames() <= 0 ? SVGAParser.FRAMES : videoItem.getFrames();
    }

    private long frameMillis() {
        int fps = videoItem == null || videoItem.getFPS() <= 0 ? SVGAParser.FPS : videoItem.getFPS();
        return 1000L / fps;
    }

    private void nextFrame() {
        if (!animating) {
            return;
        }
        int frames = frames();
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) frames);
        }
        if (frame < last) {
            frame++;
        } else {
            loopsDone++;
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                if (clearsAfterStop) {
                    super.setImageDrawable(null);
                }
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            frame = first;
            if (callback != null) {
                callback.onRepeat();
            }
        }
        postDelayed(tick, frameMillis());
    }
}
