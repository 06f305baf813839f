/*
 * Holds a line row's checked label, which is the row view itself.
 */
package com.garvivan.uplink.adapter;

import android.widget.CheckedTextView;

class RouteViewHolder {

	final RouteAdapter adapter;

	RouteViewHolder(RouteAdapter adapter) {
		this.adapter = adapter;
	}

	public CheckedTextView label;
}
