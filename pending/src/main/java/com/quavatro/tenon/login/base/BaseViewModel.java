package com.quavatro.tenon.login.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import e.p.b0;

import java.util.Arrays;

import m.a0.c.r_2;

import r.j_2;
import r.t.b;

/**
 * View model that keeps subscriptions in one composite for the view model's lifetime.
 */
public class BaseViewModel extends b0 implements ProguardKeep {
	/**
	 * 统一管理Subscription，省去自己处理Subscription的麻烦问题
	 */
	public final b composite = new b();

	@Override
	public void onCleared() {
		composite.c();
		super.onCleared();
	}


	public final void watch(j_2... subscription) {
		r_2.c(subscription, "subscription");
		// The varargs array is copied first, so later changes the caller makes to it don't reach
		// the composite.
		composite.b(Arrays.copyOf(subscription, subscription.length));
	}
}
