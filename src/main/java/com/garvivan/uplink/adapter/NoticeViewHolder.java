/*
 * Caches one notice row's three text views so reused rows skip repeated lookups.
 */
package com.garvivan.uplink.adapter;

import android.widget.TextView;

class NoticeViewHolder {

	final NoticeAdapter adapter;

	NoticeViewHolder(NoticeAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView title;
	public TextView timestamp;
	public TextView unreadMark;
}
