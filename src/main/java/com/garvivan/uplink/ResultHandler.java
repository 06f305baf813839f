package com.garvivan.uplink;

import android.os.Handler;
import android.os.Message;

import com.garvivan.nfc.card.CardInfo;

/**
 * MainActivity's twin of TabMessageHandler: a read card goes to the details, anything else to
 * the message dialog.
 */
class ResultHandler extends Handler {

	final MainActivity activity;

	ResultHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0x01 && msg.obj != null) {
			activity.showCardDetail((CardInfo) msg.obj);
		} else {
			// Any message other than a read card must carry an obj; its text becomes the dialog
			// message.
			activity.showMessage(msg.obj.toString());
		}
	}
}
