package com.garvivan.uplink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvivan.uplink.model.CountedName;
import com.garvivan.uplink.model.Segment;

class NearbyLaunchListener implements AdapterView.OnItemClickListener {

	final StationPickerActivity activity;

	NearbyLaunchListener(StationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Segment station = (Segment) activity.stationAdapter.getItem(position);
		CountedName route = activity.lineAdapter.getSelectedItem();
		// The picked segment's end point is used as the station id.
		int stationID = station.getEnd();
		// The route's count field carries the line id here.
		int lineID = route.getCount();
		Intent intent = new Intent(activity, NearbyActivity.class);

		Bundle extras = new Bundle();
		extras.putInt("lineid", lineID);
		extras.putString("linename", route.getName());
		extras.putInt("station", stationID);
		extras.putString("stationname", station.getLabel());
		intent.putExtras(extras);
		
		activity.startActivity(intent);
	}

}
