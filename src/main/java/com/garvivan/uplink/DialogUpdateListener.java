package com.garvivan.uplink;

import android.content.DialogInterface;

import com.garvivan.uplink.model.VersionInfo;

/**
 * Holds the offered version so that the update button passes its download address on.
 */
class DialogUpdateListener implements DialogInterface.OnClickListener {

	final TabMainActivity activity;
	private final VersionInfo versionInfo;

	DialogUpdateListener(TabMainActivity activity, VersionInfo versionInfo) {
		this.activity = activity;
		this.versionInfo = versionInfo;
	}

	/**
	 * The address is the one held since construction, so a later VersionInfo change is not seen by
	 * a dialog already built.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored; any click starts the download.
		activity.startDownload(versionInfo.getDownloadUrl());
	}
}
