package com.quavatro.cyvozo.common.widget.webkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A ResultReceiver put in an intent so the started screen can report back: each result reaches the
 * callback on the main thread.
 */
public class SoulmatchResultReceiver extends ResultReceiver {
    private final Function2<Integer, Bundle, Unit> callback;

    public SoulmatchResultReceiver(Function2<Integer, Bundle, Unit> callback) {
        super(new Handler(Looper.getMainLooper()));
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            callback.invoke(resultCode, resultData == null ? Bundle.EMPTY : resultData);
        }
    }
}
