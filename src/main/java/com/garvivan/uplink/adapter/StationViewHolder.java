/*
 * Caches a station row's name view for reuse when rows are recycled.
 */
package com.garvivan.uplink.adapter;

import android.widget.TextView;

class StationViewHolder {

	final StationAdapter adapter;

	StationViewHolder(StationAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView name;
}
