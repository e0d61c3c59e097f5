/*
 * Passes each loaded Script to an optional callback and does nothing when that callback is null.
 * In loadScript it runs before the view model receives the script.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.voice.model.Script;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.functions.Action1;

public final class ScriptCallback<T> implements Action1<Script> {
    public final Function1 callback;

    public ScriptCallback(Function1 callback) {
        this.callback = callback;
    }

    public final void call(Script script) {
        Function1 callback = this.callback;
        if (callback != null) {
            Unit unit = (Unit) callback.invoke(script);
        }
    }
}
