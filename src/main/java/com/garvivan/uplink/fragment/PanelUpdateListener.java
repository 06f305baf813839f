package com.garvivan.uplink.fragment;

import android.widget.RelativeLayout;

import com.a.a.m;
import com.a.a.t;

class PanelUpdateListener implements t {
	final NoticeTouchListener touchListener;
	
	PanelUpdateListener(NoticeTouchListener l) {
		touchListener = l;
	}

	@Override
	public void a(m animator) {
		int width = touchListener.fragment.noticePanel.getWidth();
		int height = touchListener.fragment.noticePanel.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		int margin = (Integer) animator.e();
		params.topMargin = margin;
		touchListener.fragment.noticePanel.setLayoutParams(params);
	}
}
