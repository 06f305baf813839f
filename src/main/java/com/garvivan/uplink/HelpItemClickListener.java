/*
 * Looks the tapped position up in the same HelpAdapter that fills the list, casts the entry to
 * MenuItem and starts that item's intent from HelpActivity; the row id argument goes unused.
 */
package com.garvivan.uplink;

import android.view.View;
import android.widget.AdapterView;

import com.garvivan.uplink.model.MenuItem;

/**
 * Starts the screen of the tapped help menu row.
 */
class HelpItemClickListener implements AdapterView.OnItemClickListener {

	final HelpActivity activity;
	private final HelpAdapter adapter;

	HelpItemClickListener(HelpActivity activity, HelpAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.startActivity(((MenuItem) adapter.getItem(position)).getIntent());
	}
}
