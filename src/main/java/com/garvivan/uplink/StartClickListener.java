package com.garvivan.uplink;

import android.content.Intent;
import android.view.View;

/**
 * Opens the station picker for the start station; result code 1 is handled in
 * CalculatorActivity.onActivityResult.
 */
class StartClickListener implements View.OnClickListener {

	final CalculatorActivity activity;

	StartClickListener(CalculatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Must differ from the code 2 that EndClickListener uses for the end station.
		activity.startActivityForResult(new Intent(activity, StationPickerActivity.class), 1);
	}
}
