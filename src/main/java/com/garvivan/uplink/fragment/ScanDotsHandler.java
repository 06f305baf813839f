/*
 * On a what of 1, lowers every scan dot by alphaStep and resets any alpha that is a multiple of
 * 100 to maxAlpha, so a dot cycles 254, 177, 100, 254.
 */
package com.garvivan.uplink.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ScanDotsHandler extends Handler {
	final NoticeFragment fragment;

	ScanDotsHandler(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			for(int i=0 ; i<fragment.dotViews.length ; i++) {
				ImageView dot = fragment.dotViews[i];
				int a = fragment.dotAlphas[i];
				if(a % 100 != 0) {
					a -= fragment.alphaStep;
				} else {
					a = fragment.maxAlpha;
				}
				dot.setAlpha(fragment.dotAlphas[i] = a);
			}
			break;
		}
	}
}
