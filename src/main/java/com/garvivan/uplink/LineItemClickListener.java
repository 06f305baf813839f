/*
 * Makes the line list act as single choice: a tap unchecks every visible row, checks the tapped
 * one, stores its position in the activity's line adapter, then reloads the station list.
 */
package com.garvivan.uplink;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

class LineItemClickListener implements AdapterView.OnItemClickListener {

	final StationPickerActivity activity;

	LineItemClickListener(StationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView view, View child, int position, long id) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			((CheckedTextView) view.getChildAt(i)).setChecked(false);
		}
		((CheckedTextView) child).setChecked(true);
		activity.lineAdapter.setSelectedPosition(position);
		activity.reloadStations();
	}

}
