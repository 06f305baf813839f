/*
 * Builds the help screen as rows of menu tiles. Items from HelpItems are placed into inflated rows
 * of up to three tiles, and each row is followed by a divider. Each tile gets the item's icon,
 * title, code tag and a click listener. The notice tile also gets a badge with the unread count
 * from TabMainActivity, which onResume refreshes when the fragment comes back into view.
 */
package com.garvivan.uplink.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.TabMainActivity;
import com.garvivan.uplink.model.MenuItem;
import com.garvivan.uplink.transit.TransitHelper;

public class HelpFragment extends Fragment{
	
	/**
	 * Set in onCreate, which runs before onCreateView, so it is non-null when the tiles are built.
	 * HelpItems reads this field directly.
	 */
	Activity activity;
	private TextView unreadBadge;
	private View rootView;

	public HelpFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle SavedInstanceState) {
		rootView = inflater.inflate(R.layout.help, container, false);
		
		LinearLayout discoverFragmentLayout = (LinearLayout)rootView.findViewById(R.id.item_list);
        
        HelpItems items = new HelpItems(this);
        
        int pageCount = items.getPageCount();
        int itemCount = items.getItemCount();
        
        int itemIndex = 0;
        int dividerHeight = TransitHelper.dpToPx(activity, 1.0f);
        
        for (int i = 0; i < pageCount; i++) {
        	LinearLayout discoverPageLayout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.discover_item, discoverFragmentLayout, false);
	        
	        // j takes the values 0, 2 and 4, so tiles go into children 0, 2 and 4 of the row
	        // layout and the odd children stay as inflated. Three tiles per row matches
	        // HelpItems.getPageCount dividing by 3. With five items, row one gets items 0 to 2 and
	        // row two gets items 3 and 4 before the index check breaks out.
	        for (int j = 0; j < 6; j += 2) {
	        	
	        	if (itemIndex >= itemCount) {
	        		break;
	        	}
	        	
		        	MenuItem menuItem = (MenuItem)(items.getItem(itemIndex++));
		        	
		        	RelativeLayout itemLayout = (RelativeLayout)discoverPageLayout.getChildAt(j);
		        	itemLayout.setClickable(true);
		        	// The tag carries the item code, which HelpItemClickListener reads to decide
		        	// how to start the item's activity.
		        	itemLayout.setTag(menuItem.getCode());
		        	itemLayout.setOnClickListener(new HelpItemClickListener(this, menuItem));

		        	Drawable drawable = activity.getResources().getDrawable(menuItem.getIconRes());
		        	
		        	TextView textView = (TextView)itemLayout.getChildAt(0);
		        	textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		        	textView.setText(menuItem.getTitle());
		        	
		        	//公告栏项显示未读标记
		        	if (menuItem.getCode() == 6) {
		        		int unreadCount = ((TabMainActivity)(activity)).getUnreadCount();
		        		
		        		// The fixed id 153 lets the badge's layout rules place it to the right of
		        		// the title text, aligned with its top.
		        		textView.setId(153);
		        		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        		layoutParams.addRule(RelativeLayout.RIGHT_OF, 153);
		        		layoutParams.addRule(RelativeLayout.ALIGN_TOP, 153);
		        		layoutParams.topMargin = TransitHelper.dpToPx(activity, 5.0f);
		        		
		        		unreadBadge = new TextView(getActivity());
		        		unreadBadge.setText(String.valueOf(unreadCount));
		        		unreadBadge.setTextColor(Color.WHITE);
		        		unreadBadge.setPadding(TransitHelper.dpToPx(activity, 5.0f), 0, TransitHelper.dpToPx(activity, 5.0f), 0);
		        		unreadBadge.setBackgroundResource(R.drawable.unread_tv_bg);
		        		itemLayout.addView(unreadBadge, layoutParams);
		        		// The badge starts invisible and is shown only for a positive count.
		        		unreadBadge.setVisibility(View.INVISIBLE);
		        		
		        		if (unreadCount > 0) {
		        			unreadBadge.setVisibility(View.VISIBLE);
		        		}
		        	}
	        }
	        
	        View divider = new View(activity);
	        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
	        divider.setBackgroundColor(0xefefef);
	        discoverFragmentLayout.addView(discoverPageLayout);
	        discoverFragmentLayout.addView(divider);
        }
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// unreadBadge is null when no notice tile was built. Otherwise the count is read again, so
		// it reflects notices read while another activity was on top.
		if (unreadBadge != null) {
			int unreadCount = ((TabMainActivity)(activity)).getUnreadCount();
			if (unreadCount > 0) {
				unreadBadge.setText(String.valueOf(unreadCount));
    			unreadBadge.setVisibility(View.VISIBLE);
    		} else {
    			unreadBadge.setVisibility(View.INVISIBLE);
    		}
		}
	}
}
