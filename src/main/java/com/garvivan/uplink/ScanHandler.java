/*
 * Steps every dot's alpha, stored in the activity's dotAlphas, once per message 1.
 */
package com.garvivan.uplink;

import android.os.Handler;
import android.os.Message;

/**
 * MainActivity's twin of ScanDotsHandler: fades its scanning dots on every message 1.
 */
class ScanHandler extends Handler {

	final MainActivity activity;

	ScanHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			for (int i = 0; i < activity.dots.length; i++) {
				int a = activity.dotAlphas[i];
				// A value off a multiple of 100 falls by alphaStep; on a multiple, 0 included, the
				// dot restarts at alphaStart.
				if (a % 100 != 0) {
					a -= activity.alphaStep;
				} else {
					a = activity.alphaStart;
				}
				activity.dots[i].setAlpha(activity.dotAlphas[i] = a);
			}
		}
	}
}
