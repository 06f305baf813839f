package com.garvivan.uplink;

import android.widget.TabHost;

/**
 * Keeps the pager in step when a tab is chosen in the tab host.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

	final TabMainActivity activity;

	TabChangeListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Moves the pager without the smooth scroll.
		activity.viewPager.setCurrentItem(activity.tabHost.getCurrentTab(), false);
		if (tabId.equalsIgnoreCase("A")) {
			// do nothing
		}
	}
}
