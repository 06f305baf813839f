package com.garvivan.uplink;

import android.content.Intent;
import android.view.View;

/**
 * Opens the station picker for the end station; result code 2 is handled in
 * CalculatorActivity.onActivityResult.
 */
class EndClickListener implements View.OnClickListener {

	final CalculatorActivity activity;

	EndClickListener(CalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Must differ from the code 1 that StartClickListener uses for the start station.
		activity.startActivityForResult(new Intent(activity, StationPickerActivity.class), 2);
	}
}
