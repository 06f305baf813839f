/*
 * List adapter that shows notices from the transit database, one row per notice with a title, a
 * timestamp and an unread mark. The list is loaded at construction and replaced whole by refresh,
 * which opens and closes its own DAO each time. Rows are reused through a holder stored as the
 * view's tag.
 */
package com.garvivan.uplink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvivan.uplink.R;
import com.garvivan.uplink.database.TransitDao;
import com.garvivan.uplink.model.Notice;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList notices;
	private Context context;

	public NoticeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		refresh(false);
	}

	/**
	 * Passing true also makes the list redraw. The constructor passes false because no list is
	 * attached yet.
	 */
	public void refresh(boolean refresh) {
		TransitDao dao = new TransitDao(context);
		notices = dao.getNotices();
		dao.close();
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((Notice) notices.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout row;

		row = (RelativeLayout) convertView;

		NoticeViewHolder holder;

		// A null convertView means there is no row to reuse, so one is inflated and its three text
		// views are looked up once.
		if (row == null) {
			row = (RelativeLayout) inflater.inflate(R.layout.notice_item_layout, parent, false);
			holder = new NoticeViewHolder(this);
			holder.title = (TextView) row.findViewById(R.id.item_title);
			holder.timestamp = (TextView) row.findViewById(R.id.item_timestamp);
			holder.unreadMark = (TextView) row.findViewById(R.id.unread_item);
			row.setTag(holder);
		} else {
			holder = (NoticeViewHolder) row.getTag();
		}

		Notice selected = (Notice) getItem(position);
		holder.title.setText(selected.getTitle());
		holder.timestamp.setText(selected.getTimestamp());
		// Only an unread value of 1 shows the mark. INVISIBLE keeps its space, so rows stay
		// aligned.
		if (selected.getUnread() == 1) {
			holder.unreadMark.setVisibility(View.VISIBLE);
		} else {
			holder.unreadMark.setVisibility(View.INVISIBLE);
		}

		return row;
	}
}
