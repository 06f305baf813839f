package com.garvivan.uplink;

import android.os.Handler;
import android.os.Message;

/**
 * Clears the shared back-press flag on any message, whatever its code.
 */
class TabMainHandler extends Handler {

	final TabMainActivity activity;

	TabMainHandler(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Static flag, so it is shared by every TabMainActivity instance.
		TabMainActivity.backPressedOnce = false;
	}
}
