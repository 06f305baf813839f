package com.garvivan.uplink;

import android.support.v4.view.bn;

/**
 * Mirrors pager changes back to the tab host, the reverse of TabChangeListener.
 */
class TabPageChangeListener implements bn {

	final TabMainActivity activity;

	TabPageChangeListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int position) {
		// Selecting the tab here also fires TabChangeListener, which moves the pager to the same
		// position.
		activity.tabHost.setCurrentTab(position);
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void b(int state) {
		// Stores the state passed to b, not a page index.
		activity.currentPage = state;
	}
}
