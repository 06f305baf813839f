/*
 * Handles background results for the main tab screen. Code 1 with a card opens the card detail;
 * any other message shows obj as text. In both cases pager swiping is turned back on afterwards.
 */
package com.garvivan.uplink;

import android.os.Handler;
import android.os.Message;

import com.garvivan.nfc.card.CardInfo;

class TabMessageHandler extends Handler {

	final TabMainActivity activity;

	TabMessageHandler(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 0x01 && msg.obj != null) {
			CardInfo card = (CardInfo) msg.obj;
			activity.openCardDetail(card);
		} else {
			activity.showMessage(msg.obj.toString());
		}
		activity.viewPager.setCanScroll(true);
	}
}
