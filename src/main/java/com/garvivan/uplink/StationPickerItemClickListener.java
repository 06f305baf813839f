/*
 * Turns a tapped station into the picker's result. The station id goes under station, and the
 * activity title with the station name appended goes under btn_text; then the picker closes.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvivan.uplink.model.Station;

class StationPickerItemClickListener implements AdapterView.OnItemClickListener {

	final StationPickerActivity activity;

	StationPickerItemClickListener(StationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		Station selected = (Station) activity.stationAdapter.getItem(position);
		int code = selected.getStationId();
		// Changes the activity's title field itself rather than a local copy.
		activity.title += selected.getName();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("station", code);
		bundle.putString("btn_text", activity.title);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
