package com.garvivan.uplink.fragment;

import android.widget.RelativeLayout;

import com.a.a.m;
import com.a.a.t;

class PanelAnimationListener implements t {
	final NoticeFragment fragment;
	
	PanelAnimationListener(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public void a(m animator) {
		int width = fragment.noticePanel.getWidth();
		int height = fragment.noticePanel.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		int margin = (Integer) animator.e();
		params.topMargin = -1 * margin;
		fragment.noticePanel.setLayoutParams(params);
	}
}
