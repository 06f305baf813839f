/*
 * Describes one menu entry by code, icon resource id and title. The Intent is optional: it is set
 * after construction through setIntent, and getIntent returns null until then.
 */
package com.garvivan.uplink.model;

import android.content.Intent;

public class MenuItem {
	private int code;
	private int iconRes;
	private String title;
	private Intent intent;

	public MenuItem(int c, int i, String t) {
		code = c;
		iconRes = i;
		title = t;
	}

	public int getCode() {
		return code;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public Intent getIntent() {
		return intent;
	}
}
