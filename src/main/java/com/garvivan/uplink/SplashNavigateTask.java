/*
 * Timer task that leaves the splash screen by starting the given intent. The custom transition is
 * applied right after startActivity, which is where it must come to take effect.
 */
package com.garvivan.uplink;

import android.content.Intent;

import java.util.TimerTask;

class SplashNavigateTask extends TimerTask {

	final SplashActivity activity;
	private final Intent targetIntent;

	SplashNavigateTask(SplashActivity activity, Intent targetIntent) {
		this.activity = activity;
		this.targetIntent = targetIntent;
	}

	@Override
	public void run() {
		activity.startActivity(targetIntent);
		activity.overridePendingTransition(R.anim.tabmain_in, R.anim.splash_fade_out);
	}

}
