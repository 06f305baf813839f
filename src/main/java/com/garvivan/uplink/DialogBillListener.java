package com.garvivan.uplink;

import android.content.DialogInterface;

import com.garvivan.uplink.model.StopList;

/**
 * Holds one StopList so that the dialog choice passes its address back to the activity.
 */
class DialogBillListener implements DialogInterface.OnClickListener {

	final TabMainActivity activity;
	private final StopList bill;

	DialogBillListener(TabMainActivity activity, StopList bill) {
		this.activity = activity;
		this.bill = bill;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored; any click selects this entry's address.
		activity.startDownload(bill.getAddress());
	}
}
