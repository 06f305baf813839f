/*
 * Supplies list rows for the landmark categories near one station. The constructor queries the DAO
 * once for that station and keeps the resulting list. getView turns each ItemGroup into a titled
 * row whose item container is rebuilt on every bind, with one key-value line per item and a
 * trailing divider. Row views are recycled through a CategoryViewHolder kept in the view tag.
 */
package com.garvivan.uplink;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.transit.TransitHelper;
import com.garvivan.uplink.model.ItemGroup;
import com.garvivan.uplink.model.KeyValue;

import java.util.ArrayList;

class NearbyCategoryAdapter extends BaseAdapter		{
	
	final NearbyActivity activity;

	private LayoutInflater inflater;
	private ArrayList categories;
	private Context context;
	
	/**
	 * Loading happens only here, so the list reflects the database as it was at construction; the
	 * DAO is closed right after the single query.
	 */
	public NearbyCategoryAdapter(NearbyActivity nearbyActivity, Context context, int stationId) {
		activity = nearbyActivity;
		TransitDao dao = new TransitDao(context);
		categories = dao.getLandmarksByStation(stationId);
		dao.close();
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		LinearLayout view = (LinearLayout) convertView;
		ItemGroup itemGroup = (ItemGroup) getItem(position);
		
		CategoryViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in the tag; otherwise the cached holder is reused.
		if (view == null) {
			view = (LinearLayout) inflater.inflate(R.layout.nearby_item, container, false);
			holder = new CategoryViewHolder(activity);
			holder.categoryName = (TextView) view.findViewById(R.id.nearby_catename);
			holder.itemsContainer = (LinearLayout) view.findViewById(R.id.nearby_item);
			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder) view.getTag();
		}
		
		holder.categoryName.setText(itemGroup.getTitle());
		// The icon is chosen from the group code and placed above the title text.
		int iconRes = TransitHelper.getIconRes(itemGroup.getCode());
		holder.categoryName.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		
		// A recycled row still holds the previous category's lines, so clearing first keeps lines
		// from piling up across binds.
		holder.itemsContainer.removeAllViews();
		
		ArrayList group = itemGroup.getItems();
		// Each KeyValue becomes one line with the key pinned left and the value pinned right, both
		// grey at 16sp.
		for (int i = 0; i < group.size();i++) {
			
			RelativeLayout itemRelativeLayout = new RelativeLayout(context);
			// Padding is given in dp and converted, so the left 15, vertical 6 and right 40 dp
			// scale with screen density.
			itemRelativeLayout.setPadding(TransitHelper.dpToPx(context,15), TransitHelper.dpToPx(context,6), TransitHelper.dpToPx(context,40), TransitHelper.dpToPx(context, 6));
			LinearLayout.LayoutParams itemRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemRelativeLayout.setLayoutParams(itemRelativeLayoutParams);
			
			RelativeLayout.LayoutParams leftTextParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			TextView itemNameLeftText = new TextView(context);
			itemNameLeftText.setText(((KeyValue)group.get(i)).getKey());
			itemNameLeftText.setTextColor(Color.parseColor("#999999"));
			itemNameLeftText.setTextSize(16);
			leftTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			leftTextParams.rightMargin =  TransitHelper.dpToPx(context,20);
			
			TextView itemNameRightText = new TextView(context);
			itemNameRightText.setTextSize(16);
			itemNameRightText.setText(((KeyValue)group.get(i)).getValue());
			itemNameRightText.setTextColor(Color.parseColor("#999999"));
			RelativeLayout.LayoutParams rightTextParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			itemRelativeLayout.addView(itemNameLeftText, leftTextParams);
			itemRelativeLayout.addView(itemNameRightText, rightTextParams);
			
			holder.itemsContainer.addView(itemRelativeLayout, itemRelativeLayoutParams);
		}
		
		// The divider's height of 1 is in raw pixels and is not converted, while its top margin is
		// 10 dp.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lineParams.topMargin = TransitHelper.dpToPx(context, 10);
		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#999999"));

		holder.itemsContainer.addView(line, lineParams);

		
		return view;
	}
	
}
