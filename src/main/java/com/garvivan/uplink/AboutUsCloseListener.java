/*
 * Closes the about screen on click by finishing the activity passed in at construction.
 */
package com.garvivan.uplink;

import android.view.View;

class AboutUsCloseListener implements View.OnClickListener {

	final AboutUsActivity activity;

	AboutUsCloseListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
