/*
 * Single-choice list adapter for subway lines, loaded once from the transit database at
 * construction. It tracks one selected position, which starts at the first line, and getView
 * checks only that row's label. After calling setSelectedPosition the caller has to redraw the
 * list for the check to move.
 */
package com.garvivan.uplink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.NamedItem;
import com.garvivan.uplink.model.SubwayLine;

import java.util.ArrayList;

public class RouteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;
	private int selectedPosition = 0;

	public RouteAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		TransitDao dao = new TransitDao(context);
		items = dao.getSubwayLines();
		dao.close();
	}

	public NamedItem getSelectedItem() {
		return (NamedItem) this.getItem(selectedPosition);
	}

	/**
	 * Does not notify the list, so checked rows change only on the next redraw.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((SubwayLine) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row;

		row = (CheckedTextView) convertView;

		RouteViewHolder holder;

		if (row == null) {
			row = (CheckedTextView) inflater.inflate(R.layout.line_item, parent, false);
			holder = new RouteViewHolder(this);
			holder.label = row;
			row.setTag(holder);
		} else {
			holder = (RouteViewHolder) row.getTag();
		}

		NamedItem selected = (NamedItem) getItem(position);
		holder.label.setText(selected.getName());
		// Both branches set the check explicitly, because a reused row may still carry an earlier
		// check.
		if (position == selectedPosition) {
			holder.label.setChecked(true);
		} else {
			holder.label.setChecked(false);
		}
		return row;
	}
}
