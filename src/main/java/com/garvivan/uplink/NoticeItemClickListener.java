/*
 * Opens the detail screen for a tapped notice, copying its title, timestamp and content into the
 * intent extras, then marks that notice read by its cid.
 */
package com.garvivan.uplink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvivan.uplink.model.Notice;

class NoticeItemClickListener implements AdapterView.OnItemClickListener{
	
	final NoticeListActivity activity;
	
	NoticeItemClickListener(NoticeListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Notice notice = (Notice) activity.adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("title", notice.getTitle());
		bundle.putString("timestamp", notice.getTimestamp());
		bundle.putString("content", notice.getContent());
		Intent intent = new Intent(activity, NoticeDetailActivity.class);
		intent.putExtras(bundle);
		// The detail screen is started for a result with request code 1. Marking the notice read
		// follows immediately, without waiting for that screen to return.
		activity.startActivityForResult(intent, 1);
		activity.markNoticeRead(notice.getCid());
	}
	
}
