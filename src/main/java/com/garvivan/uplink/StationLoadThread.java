/*
 * Background worker that loads the chosen line's stations into the picker's adapter, then posts
 * message 9 so the UI thread can show them.
 */
package com.garvivan.uplink;

import com.garvivan.uplink.model.NamedItem;

class StationLoadThread extends Thread {

	final StationPickerActivity activity;
	private final NamedItem line;

	StationLoadThread(StationPickerActivity activity, NamedItem line) {
		this.activity = activity;
		this.line = line;
	}

	@Override
	public void run() {
		activity.stationAdapter.reload(line.getId());
		activity.handler.sendEmptyMessage(9);
	}
}
