package com.galleza.soulmatch.business.push.vpush;

import android.app.Application;

import com.vivo.push.IPushActionListener;

import app.log.Logger;

// Registers the push id once turning on the push service reports a state.
public final class StateListener implements IPushActionListener {
	public final Application application;

	@Override
	public final void onStateChanged(int state) {
		Logger.info("VivoPushCoreReceiver.turnOnPush():state = " + state);
		// Runs for every reported state, including failures. registerPush itself skips an empty
		// reg id.
		VivoPushCoreReceiver.Companion.registerPush(application);
	}

	public StateListener(Application application) {
		this.application = application;
	}
}
