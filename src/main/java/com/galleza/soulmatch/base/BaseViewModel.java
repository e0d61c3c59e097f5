/*
 * Base view model that unsubscribes every Rx subscription passed to watch once the model is
 * cleared.
 */
package com.galleza.soulmatch.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import androidx.lifecycle.ViewModel;

import java.util.Arrays;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseViewModel extends ViewModel implements ProguardKeep {
    public final CompositeSubscription composite = new CompositeSubscription();

    @Override
    public void onCleared() {
        composite.clear();
        super.onCleared();
    }

    /**
     * Adds a copy of the given subscriptions; a call with no arguments adds nothing.
     */
    public final void watch(Subscription... subscription) {
        composite.addAll(Arrays.copyOf(subscription, subscription.length));
    }
}
