/*
 * A ViewPager whose user swiping can be switched off. While canScroll is false, both touch hooks
 * return false without calling the ViewPager handlers, so drags are neither intercepted from child
 * views nor turn pages.
 */
package com.garvivan.uplink.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{

	private boolean canScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(canScroll) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canScroll) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	/**
	 * The change applies from the next touch event; scrolling is on by default.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
}
