/*
 * Feeds a ListView from one HelpItems built with a null first argument: count, item and id all
 * read it, and the id is the MenuItem's code. Each row is a plain padded TextView with the item's
 * icon drawn to the left of its title.
 */
package com.garvivan.uplink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvivan.uplink.fragment.HelpItems;
import com.garvivan.uplink.model.MenuItem;

/**
 * The help menu as list rows: each entry that HelpItems builds, with its icon and title.
 */
class HelpAdapter extends BaseAdapter {

	private Activity activity;
	private HelpItems items;

	HelpAdapter(Activity activity) {
		this.activity = activity;
		items = new HelpItems(null, activity);
	}

	@Override
	public int getCount() {
		return items.getItemCount();
	}

	@Override
	public Object getItem(int position) {
		return items.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return ((MenuItem) getItem(position)).getCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it comes, so the padding is set only when a new TextView is
		// made.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(activity);
			row.setPadding(20, 20, 20, 20);
		}
		MenuItem item = (MenuItem) getItem(position);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
		row.setText(item.getTitle());
		return row;
	}
}
