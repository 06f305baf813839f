package com.garvivan.uplink.model;

import java.util.ArrayList;

/**
 * A newer version offered by the server; features are only added, in insertion order, and the
 * list is never exposed.
 */
public class VersionInfo {
	/**
	 * Null until setDownloadUrl; DialogUpdateListener hands whatever is held here to
	 * startDownload.
	 */
	private String downloadUrl;
	private String versionName;
	private ArrayList features;

	@SuppressWarnings("unchecked")
	public VersionInfo() {
		features = new ArrayList();
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void addFeature(String feature) {
		features.add(feature);
	}
}
