/*
 * Back button handler that finishes the usage range activity, returning to the screen that opened
 * it.
 */
package com.garvivan.uplink;

import android.view.View;

class UsageRangeBackListener implements View.OnClickListener {

	final UsageRangeActivity activity;

	UsageRangeBackListener(UsageRangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
