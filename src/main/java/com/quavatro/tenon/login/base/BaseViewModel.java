/*
 * Ties RxJava subscriptions to the ViewModel's lifetime. Callers register them through watch, and
 * every registered subscription is unsubscribed when the ViewModel is cleared.
 */
package com.quavatro.tenon.login.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import androidx.lifecycle.ViewModel;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseViewModel extends ViewModel implements ProguardKeep {
	/**
	 * 统一管理Subscription，省去自己处理Subscription的麻烦问题
	 */
	public final CompositeSubscription composite = new CompositeSubscription();

	@Override
	public void onCleared() {
		// clear unsubscribes and drops the held subscriptions but leaves the composite usable for
		// later adds.
		composite.clear();
		super.onCleared();
	}


	public final void watch(Subscription... subscription) {
		// Throws if the varargs array itself is null; its elements are not checked here.
		Intrinsics.checkParameterIsNotNull(subscription, "subscription");
		composite.addAll(Arrays.copyOf(subscription, subscription.length));
	}
}
