/*
 * List adapter for the stations of one subway line. The first line's stations are loaded at
 * construction. reload fetches another line's stations into a staging list, and the overridden
 * notifyDataSetChanged swaps that list in before the list redraws. This split lets the database
 * read run on a worker thread while the shown list changes only on the UI thread.
 */
package com.garvivan.uplink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.Station;

import java.util.ArrayList;

public class StationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList stations;
	private ArrayList loadedStations; // what reload loaded, shown once notified
	private Context context;

	public StationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		TransitDao dao = new TransitDao(context);
		// Line id 1 is loaded first, so the list has content before any line is picked.
		stations = dao.getStationsOfLine(1);
		dao.close();
	}

	/**
	 * Loads the line's stations off the UI thread; they replace the shown ones when the caller
	 * notifies on the UI thread.
	 */
	public void reload(int line) {
		TransitDao dao = new TransitDao(context);
		loadedStations = dao.getStationsOfLine(line);
		dao.close();
	}

	@Override
	public void notifyDataSetChanged() {
		stations = loadedStations;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((Station) stations.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.station_item, parent, false);
			holder = new StationViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.station_name);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}

		Station selected = (Station) getItem(position);
		holder.name.setText(selected.getName());

		return convertView;
	}
}
