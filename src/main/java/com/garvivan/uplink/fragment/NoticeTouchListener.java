/*
 * Lets the user drag the notice panel vertically by its handle. A press records the finger's start
 * position, the start top margin and a lower finger limit. Each move shifts the margin by the
 * finger's travel, and release animates the panel fully up or back to 0, depending on the last
 * move's direction.
 */
package com.garvivan.uplink.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

public class NoticeTouchListener implements View.OnTouchListener {
	final NoticeFragment fragment;
	private int startMargin;
	private float touchStartY;
	private float lastY;
	private float panelBaseOffset; // 向下拖动的限度位置
	/**
	 * Records the direction of the last unclamped move; it picks the release target and is read by
	 * PanelAnimatorListener.
	 */
	boolean movingUp;

	public NoticeTouchListener(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The limit is panelBaseY minus the distance from the touch to the handle's bottom,
			// for example 380 - (40 - 10) = 350.
			panelBaseOffset = v.getHeight() - event.getY();
			panelBaseOffset = fragment.panelBaseY - panelBaseOffset;
			touchStartY = event.getRawY();
			lastY = touchStartY;
			startMargin = ((RelativeLayout.LayoutParams) fragment.noticePanel.getLayoutParams()).topMargin;
			break;

		case MotionEvent.ACTION_UP: {
			// 启动一个平移动画使得面板或返回原位或移动到不可见位置
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.noticePanel.getLayoutParams();
			int startPos = params.topMargin;
			ValueAnimator panelAnimator;
			if (movingUp) {
				panelAnimator = ValueAnimator.ofInt(new int[] { startPos, -1 * fragment.noticePanel.getHeight() })
						.setDuration(300);
			} else {
				panelAnimator = ValueAnimator.ofInt(new int[] { startPos, 0 })
						.setDuration(300);
			}
			panelAnimator.setInterpolator(new LinearInterpolator());
			panelAnimator.addUpdateListener(new PanelUpdateListener(this));
			panelAnimator.addListener(new PanelAnimatorListener(this));
			panelAnimator.start();
		}
			break;

		case MotionEvent.ACTION_MOVE:
			/*
			 * lastY为上次move的位置，刷新后会变为这一次的y位置
			 */
			float currentY = event.getRawY();
			// Past the limit the panel is pinned at top margin 0, and movingUp keeps its earlier
			// value.
			if (currentY > panelBaseOffset) {
				currentY = panelBaseOffset;
				lastY = currentY;
				RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
						fragment.noticePanel.getWidth(), fragment.noticePanel.getHeight());
				panelParams.topMargin = 0;
				fragment.noticePanel.setLayoutParams(panelParams);
				break;
			}
			if (lastY - currentY > 0) {
				movingUp = true;
			} else {
				movingUp = false;
			}
			lastY = currentY;
			// The margin follows total travel since the press; a start margin of -90 and a move
			// from 100 to 160 give -30.
			int margin = (int) (currentY - touchStartY);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					fragment.noticePanel.getWidth(), fragment.noticePanel.getHeight());
			params.topMargin = margin + startMargin;
			fragment.noticePanel.setLayoutParams(params);
			break;
		}
		// Returning true for DOWN is what keeps MOVE and UP events arriving at this listener.
		return true;
	}
}
