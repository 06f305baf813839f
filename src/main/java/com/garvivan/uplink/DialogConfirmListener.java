/*
 * Dialog button handler that opens the activity's NFC settings screen, whichever button was
 * pressed.
 */
package com.garvivan.uplink;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

	final TabMainActivity activity;

	DialogConfirmListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openNfcSettings();
	}
}
