package com.garvivan.uplink.fragment;

import com.a.a.a;
import com.a.a.b;
import com.a.a.m;

class PanelAnimatorListener implements b {
	final NoticeTouchListener touchListener;

	PanelAnimatorListener(NoticeTouchListener l) {
		touchListener = l;
	}

	@Override
	public void a(a animation) {}

	@Override
	public void b(a animation) {
		m updater = (m) animation;
		Integer toVal = (Integer) updater.e();
		int maxMargin = -1 * touchListener.fragment.noticePanel.getHeight();
		if (touchListener.movingUp && toVal == maxMargin) {
			touchListener.fragment.notice = null;
		}
	}

	@Override
	public void c(a animation) {}
}
