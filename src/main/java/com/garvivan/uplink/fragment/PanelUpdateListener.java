/*
 * Sets each value of NoticeTouchListener's release animation directly as the panel's top margin,
 * without the negation the slide-in uses. Fresh LayoutParams carry only the panel's current width
 * and height.
 */
package com.garvivan.uplink.fragment;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

class PanelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final NoticeTouchListener touchListener;
	
	PanelUpdateListener(NoticeTouchListener l) {
		touchListener = l;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		int width = touchListener.fragment.noticePanel.getWidth();
		int height = touchListener.fragment.noticePanel.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		int margin = (Integer) animator.getAnimatedValue();
		params.topMargin = margin;
		touchListener.fragment.noticePanel.setLayoutParams(params);
	}
}
