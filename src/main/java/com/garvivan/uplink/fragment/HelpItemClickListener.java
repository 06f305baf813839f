/*
 * Starts a help tile's activity on tap. The notice tile (tag 6) is started from the host activity
 * for a result with request code 1; every other tile starts normally.
 */
package com.garvivan.uplink.fragment;

import android.view.View;

import com.garvivan.uplink.model.MenuItem;

class HelpItemClickListener implements View.OnClickListener {

	final HelpFragment fragment;
	private final MenuItem item;
	
	HelpItemClickListener(HelpFragment fragment, MenuItem item) {
		this.fragment = fragment;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if ((Integer)v.getTag() == 6) {
			fragment.getActivity().startActivityForResult(item.getIntent(), 1);
		} else {
			fragment.startActivity(item.getIntent());
		}
		
	}
};
