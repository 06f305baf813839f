/*
 * Dialog button handler that closes the NFC dialog and saves remind as 1 in the activity's
 * preferences, for any button.
 */
package com.garvivan.uplink;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SaveRemindListener implements DialogInterface.OnClickListener {

	final TabMainActivity activity;

	SaveRemindListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int button) {
		// Closes the dialog first, then persists the choice for later launches.
		activity.dismissNfcDialog();
		// Mode 0 is private mode, and the file name comes from the activity's static prefsName.
		SharedPreferences pref = activity.getSharedPreferences(TabMainActivity.prefsName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("remind", 1);
		editor.commit();
	}
}
