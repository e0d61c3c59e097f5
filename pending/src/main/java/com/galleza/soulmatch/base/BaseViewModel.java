package com.galleza.soulmatch.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import e.p.b0;

import java.util.Arrays;

import r.j_2;
import r.t.b;

/**
 * ViewModel whose watched subscriptions end when it is cleared.
 */
public class BaseViewModel extends b0 implements ProguardKeep {
    public final b composite = new b();

    @Override
    public void onCleared() {
        composite.c();
        super.onCleared();
    }

    public final void watch(j_2... subscription) {
        // The varargs array is copied before it is added to composite.
        composite.b(Arrays.copyOf(subscription, subscription.length));
    }
}
