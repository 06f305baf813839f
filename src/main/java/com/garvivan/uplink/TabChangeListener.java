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
		// Passes false as the second argument to selectTab.
		activity.pager.selectTab(activity.tabHost.getCurrentTab(), false);
		if (tabId.equalsIgnoreCase("A")) {
			// do nothing
		}
	}
}
