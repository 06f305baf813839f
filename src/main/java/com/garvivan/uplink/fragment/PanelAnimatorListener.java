/*
 * Watches the release animation of a drag. When it ends after an upward drag at minus the panel
 * height, the panel is fully hidden and the fragment's notice is cleared, so later clicks and
 * onResume treat it as gone.
 */
package com.garvivan.uplink.fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

class PanelAnimatorListener implements Animator.AnimatorListener {
	final NoticeTouchListener touchListener;

	PanelAnimatorListener(NoticeTouchListener l) {
		touchListener = l;
	}

	@Override
	public void onAnimationStart(Animator animation) {}

	@Override
	public void onAnimationEnd(Animator animation) {
		ValueAnimator updater = (ValueAnimator) animation;
		Integer toVal = (Integer) updater.getAnimatedValue();
		int maxMargin = -1 * touchListener.fragment.noticePanel.getHeight();
		if (touchListener.movingUp && toVal == maxMargin) {
			touchListener.fragment.notice = null;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {}

	@Override
	public void onAnimationRepeat(Animator animation) {}
}
