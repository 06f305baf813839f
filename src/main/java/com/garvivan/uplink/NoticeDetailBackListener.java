/*
 * Treats a click as the system back action on the notice detail screen, so the click follows the
 * activity's own back handling.
 */
package com.garvivan.uplink;

import android.view.View;

class NoticeDetailBackListener implements View.OnClickListener{
	
	final NoticeDetailActivity activity;
	
	NoticeDetailBackListener(NoticeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}

}
