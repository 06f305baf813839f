/*
 * Applies each slide-in value as the negated top margin of the notice panel, keeping its current
 * size; for a panelBaseY of 290 the margin rises from -290 to 0.
 */
package com.garvivan.uplink.fragment;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final NoticeFragment fragment;
	
	PanelAnimationListener(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		int width = fragment.noticePanel.getWidth();
		int height = fragment.noticePanel.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		int margin = (Integer) animator.getAnimatedValue();
		params.topMargin = -1 * margin;
		fragment.noticePanel.setLayoutParams(params);
	}
}
