/*
 * A what of 1 with a non-null notice stores the notice, shows its title and slides the panel in;
 * every message refreshes the host TabMainActivity's unread badge.
 */
package com.garvivan.uplink.fragment;

import android.os.Handler;
import android.os.Message;

import com.garvivan.uplink.TabMainActivity;

import org.json.JSONObject;

class NoticeMessageHandler extends Handler {
	final NoticeFragment fragment;

	NoticeMessageHandler(NoticeFragment f) {
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 && msg.obj != null) {
			fragment.notice = (JSONObject) msg.obj;
			fragment.showNoticeTitle();
			fragment.animatePanelIn();
		}
		
		((TabMainActivity) (fragment.getActivity())).refreshUnreadBadge();
	}
}
