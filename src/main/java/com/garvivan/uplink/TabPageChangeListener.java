/*
 * Keeps the tab strip and pager in step: selecting a page selects the tab at the same index, and
 * each scroll-state change is stored on the activity.
 */
package com.garvivan.uplink;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final TabMainActivity activity;

	TabPageChangeListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stores the scroll state, not a page index.
		activity.tabState = state;
	}
}
