/*
 * Opens the station picker with request code 1, which CalculateFragment handles as the start
 * station. The result returns to the fragment.
 */
package com.garvivan.uplink.fragment;

import android.content.Intent;
import android.view.View;

import com.garvivan.uplink.StationPickerActivity;

class StartStationClickListener implements View.OnClickListener {
	
	final CalculateFragment fragment;
	
	StartStationClickListener(CalculateFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), StationPickerActivity.class);
		fragment.startActivityForResult(intent, 1);
	}
}
