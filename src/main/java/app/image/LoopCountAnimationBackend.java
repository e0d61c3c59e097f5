/*
 * Wraps an animation backend and passes each call through to it, except getLoopCount, which
 * reports the fixed count given at construction. WebpPlayer uses it to impose its own loop count.
 */
package app.image;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

/*
A wrapper of AnimationBackend, shadow the getLoopCount method.
 */
public final class LoopCountAnimationBackend<T extends AnimationBackend> extends AnimationBackendDelegate<T> {
    public final int loopCount;

    public LoopCountAnimationBackend(T backend, int loopCount) {
        super(backend);
        this.loopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return this.loopCount;
    }
}
