/*
 * Opens the nearby screen for a tapped station. It pairs the station at the clicked position with
 * the line currently selected in the picker and passes both ids and names as intent extras.
 */
package com.garvivan.uplink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvivan.uplink.model.NamedItem;
import com.garvivan.uplink.model.Station;

class NearbyLaunchListener implements AdapterView.OnItemClickListener {

	final StationPickerActivity activity;

	NearbyLaunchListener(StationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Station station = (Station) activity.stationAdapter.getItem(position);
		// The line comes from the line adapter's stored selection, not from the clicked view.
		NamedItem route = activity.lineAdapter.getSelectedItem();
		int stationID = station.getStationId();
		int lineID = route.getId();
		Intent intent = new Intent(activity, NearbyActivity.class);

		// The target activity receives these four values under the keys lineid, linename, station
		// and stationname.
		Bundle extras = new Bundle();
		extras.putInt("lineid", lineID);
		extras.putString("linename", route.getName());
		extras.putInt("station", stationID);
		extras.putString("stationname", station.getName());
		intent.putExtras(extras);
		
		activity.startActivity(intent);
	}

}
