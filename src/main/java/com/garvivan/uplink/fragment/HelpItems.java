/*
 * Holds the five help menu entries, each pairing a code, icon, title and the Intent that opens its
 * screen. They are exposed by index, along with a page count for a three-per-row layout.
 */
package com.garvivan.uplink.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvivan.uplink.AboutUsActivity;
import com.garvivan.uplink.NoticeListActivity;
import com.garvivan.uplink.R;
import com.garvivan.uplink.StationPickerActivity;
import com.garvivan.uplink.UsageActivity;
import com.garvivan.uplink.UsageRangeActivity;
import com.garvivan.uplink.model.MenuItem;

/**
 * Builds the fixed help menu; relies on fragment.activity already being set when constructed.
 * HelpActivity passes its own activity instead.
 */
public class HelpItems {

	final HelpFragment fragment;
	private MenuItem[] items;
	
	public HelpItems(HelpFragment fragment) {
		this(fragment, fragment.activity);
	}

	public HelpItems(HelpFragment fragment, Activity activity) {
		this.fragment = fragment;
		
		// The codes are 1, 3, 4, 5 and 6. Code 6 is the notice entry, which HelpFragment gives an
		// unread badge and HelpItemClickListener starts for a result.
		MenuItem usageItem = new MenuItem(1, R.drawable.usage,"使用方法");
		MenuItem arrangementItem = new MenuItem(3, R.drawable.arrangement,"使用范围");
		MenuItem aboutUsItem = new MenuItem(4, R.drawable.about_us, "关于我们");
		MenuItem landmarkItem = new MenuItem(5, R.drawable.nearby, "地铁周边");
		MenuItem noticeItem = new MenuItem(6, R.drawable.notice_board, "公告栏");
		
		Intent usageIntent = new Intent(activity, UsageActivity.class);
		Intent usageRangeIntent = new Intent(activity, UsageRangeActivity.class);
		Intent aboutUsIntent = new Intent(activity, AboutUsActivity.class);
		
		Intent landmarkIntent = new Intent(activity, StationPickerActivity.class);
		Bundle bundle = new Bundle();
		// Marks this picker launch with helpfragment=landmark, while the fare screen opens the
		// same picker without this extra.
		bundle.putString("helpfragment", "landmark");
		landmarkIntent.putExtras(bundle);
		
		Intent noticeIntent = new Intent(activity, NoticeListActivity.class);
		
		usageItem.setIntent(usageIntent);
		arrangementItem.setIntent(usageRangeIntent);
		aboutUsItem.setIntent(aboutUsIntent);
		landmarkItem.setIntent(landmarkIntent);
		noticeItem.setIntent(noticeIntent);
		
		items = new MenuItem[]{
			usageItem, arrangementItem, aboutUsItem, landmarkItem, noticeItem
		};
	}
	
	public int getPageCount() {
		// Rounds up: 5 items divided by 3.f is 1.67, which gives 2 pages. The float division keeps
		// the fraction that ceil needs.
		return (int) Math.ceil(items.length / 3.f);
	}
	
	/**
	 * There is no bounds check; an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public Object getItem(int index) {
		return items[index];
	}
	
	public int getItemCount() {
		return items.length;
	}
}
