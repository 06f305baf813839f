/*
 * Refreshes the station list on any message it receives and ignores the message's contents; the
 * no-argument constructor binds it to the creating thread's looper.
 */
package com.garvivan.uplink;

import android.os.Handler;
import android.os.Message;

class StationPickerHandler extends Handler {

	final StationPickerActivity activity;

	StationPickerHandler(StationPickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		activity.stationAdapter.notifyDataSetChanged();
	}

}
