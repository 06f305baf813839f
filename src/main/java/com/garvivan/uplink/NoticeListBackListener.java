/*
 * Routes a click on the notice list's back control to the activity's onBackPressed.
 */
package com.garvivan.uplink;

import android.view.View;

class NoticeListBackListener implements View.OnClickListener{
	
	final NoticeListActivity activity;
	
	NoticeListBackListener(NoticeListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}

}
