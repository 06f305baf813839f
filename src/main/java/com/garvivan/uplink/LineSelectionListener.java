/*
 * Listens for item selection on the station picker's line list; both callbacks have empty bodies,
 * so a selection change reported here has no effect.
 */
package com.garvivan.uplink;

import android.view.View;
import android.widget.AdapterView;

class LineSelectionListener implements AdapterView.OnItemSelectedListener {

	final StationPickerActivity activity;

	LineSelectionListener(StationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView view, View child, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView view) {
		
	}

}
