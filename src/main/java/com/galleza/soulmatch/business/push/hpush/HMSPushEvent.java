/*
 * Receives HMS push events and push-state changes and only logs each one along with its context
 * and extras, taking no other action.
 */
package com.galleza.soulmatch.business.push.hpush;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import app.log.Logger2;

public final class HMSPushEvent extends PushReceiver {
	@Override
	public void onEvent(final Context context, final Event event, final Bundle extras) {
		Logger2.info("HMSPushReceiver.onEvent():" + context + ", " + event + ", " + extras);
	}

	@Override
	public void onPushState(final Context context, final boolean pushState) {
		Logger2.info("HMSPushReceiver.onPushState():" + context + ", " + pushState);
	}
}
