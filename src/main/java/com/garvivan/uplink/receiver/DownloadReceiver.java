/*
 * Every finished download is checked against the static TabMainActivity.downloadId, so only the id
 * held there leads to an install prompt.
 */
package com.garvivan.uplink.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvivan.uplink.TabMainActivity;

/**
 * Opens the package installer once the update that TabMainActivity enqueued has been downloaded;
 * other downloads are ignored.
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra gives -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id != TabMainActivity.downloadId) {
			return;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(manager.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
		// A receiver's context is not an activity, so NEW_TASK is needed; the read grant lets the
		// installer open the download's content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
