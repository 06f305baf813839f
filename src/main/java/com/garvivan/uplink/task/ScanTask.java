package com.garvivan.uplink.task;

import android.content.Context;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * The older screen's card read: runs CardReadTask for the given tag off the UI thread.
 */
public class ScanTask extends AsyncTask<Tag, Void, Void> {
	private Context context;
	private Handler handler;

	public ScanTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Tag... tags) {
		// Only tags[0] is read; execute() without a tag throws ArrayIndexOutOfBoundsException on
		// the worker thread.
		new CardReadTask(context, handler, tags[0]).run();
		return null;
	}
}
