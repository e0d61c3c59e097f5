/*
 * Static effect entry points that take a listener and an effect id; each method body is empty, so
 * calls change nothing.
 */
package app.effects.bridge;

import com.quavatro.inke.effects.IKCVEffectsListener;

/**
 * 特效实现类
 */
public final class EffectsHelper {

    public static void addEffect(IKCVEffectsListener listener, String nextEffectId) {
    }

    public static void removeEffect(IKCVEffectsListener listener, String currentEffect) {
    }

    public static void selectEffect(IKCVEffectsListener listener, String currentEffect) {
    }

}
