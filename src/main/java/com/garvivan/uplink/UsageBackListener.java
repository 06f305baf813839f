/*
 * Back button handler that finishes the usage activity, returning to the previous screen.
 */
package com.garvivan.uplink;

import android.view.View;

class UsageBackListener implements View.OnClickListener {

	final UsageActivity activity;

	UsageBackListener(UsageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
