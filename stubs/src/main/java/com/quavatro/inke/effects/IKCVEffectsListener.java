// Stand-in for the native effects engine's listener (com.quavatro.inke.effects, shipped as a native
// library that is not in the tree). See EffectsNative.
package com.quavatro.inke.effects;

public interface IKCVEffectsListener {
    void onInfoReport(String info);

    void onTriggered(String effect);

    void onGamePlay(String game);

    void onEffectPlayEnd(String effect);
}
