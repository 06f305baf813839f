/*
 * Runs once, after the panel's first layout, and then unregisters itself. It sets panelBaseY to
 * the panel's screen top plus its height, or plus twice its height when there is no notice; for
 * example, top 200 and height 90 give 290 or 380.
 */
package com.garvivan.uplink.fragment;

import android.view.ViewTreeObserver;

class NoticeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NoticeFragment fragment;
	
	NoticeLayoutListener(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public void onGlobalLayout() {
		int location[] = new int[2];
		fragment.noticePanel.getLocationOnScreen(location);
		if (fragment.notice != null) {
			fragment.panelBaseY = location[1] + fragment.noticePanel.getHeight();
		} else {
			// 完全不可见的位置，要比panelBaseY多出一个notice_view的高度
			fragment.panelBaseY = location[1] + fragment.noticePanel.getHeight() * 2;
		}
		ViewTreeObserver obs = fragment.noticePanel.getViewTreeObserver();
		obs.removeGlobalOnLayoutListener(this);
	}
}
