/*
 * Opens managed dialog id 1 on click; ShareClickListener dismisses that same id after sending a
 * share.
 */
package com.garvivan.uplink;

import android.view.View;

class NoticeDetailDialogListener implements View.OnClickListener {
	final NoticeDetailActivity activity;

	NoticeDetailDialogListener(NoticeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showDialog(1);
	}

}
