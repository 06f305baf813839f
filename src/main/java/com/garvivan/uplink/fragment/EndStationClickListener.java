/*
 * Opens the station picker with request code 2, which CalculateFragment handles as the end
 * station. The result returns to the fragment.
 */
package com.garvivan.uplink.fragment;

import android.content.Intent;
import android.view.View;

import com.garvivan.uplink.StationPickerActivity;

class EndStationClickListener implements View.OnClickListener{

	final CalculateFragment fragment;
	
	EndStationClickListener(CalculateFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), StationPickerActivity.class);
        fragment.startActivityForResult(intent, 2);
	}
}
