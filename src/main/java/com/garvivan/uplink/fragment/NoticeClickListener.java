/*
 * Opens the detail screen for the fragment's current notice when the panel is tapped. It copies
 * the notice's text fields into the intent, marks the notice read by its cid, and then clears the
 * notice so a second tap does nothing.
 */
package com.garvivan.uplink.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvivan.uplink.NoticeDetailActivity;

import org.json.JSONException;

class NoticeClickListener implements View.OnClickListener {
	final NoticeFragment fragment;
	
	NoticeClickListener(NoticeFragment f){
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		// 调出消息内容
		if (fragment.notice != null) {
			Bundle bundle = new Bundle();
			// A missing key stops copying at that field and skips the read mark, but the detail
			// screen still starts with whatever was copied.
			try {
				bundle.putString("title", fragment.notice.getString("title"));
				bundle.putString("timestamp", fragment.notice.getString("timestamp"));
				bundle.putString("content", fragment.notice.getString("content"));
				// 消息设为已读
				fragment.markNoticeRead(fragment.notice.getInt("cid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent detailIntent = new Intent(fragment.getActivity(),
					NoticeDetailActivity.class);
			detailIntent.putExtras(bundle);
			fragment.getActivity().startActivityForResult(detailIntent, 1);
			
			// 开始查看消息，清除掉当前消息防止重复查看
			fragment.notice = null;
		}
	}
}
