/*
 * Asks the server on port 8080 whether a newer app version exists and hands the answer to the main
 * activity. doInBackground runs checkVersion on a worker thread, which fetches the JSON reply. It
 * builds a VersionInfo only when the server's version is above the local one. onPostExecute then
 * passes that result, or null, to showUpdateDialog on the UI thread. The device id is read once in
 * the constructor and sent with the request.
 */
package com.garvivan.uplink.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garvivan.uplink.TabMainActivity;
import com.garvivan.uplink.UplinkApplication;
import com.garvivan.uplink.model.VersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<Void, VersionInfo, VersionInfo> {
	private static String port = "8080";

	private TabMainActivity activity;// 接收版本检查结果的回调
	private String deviceId;

	public VersionCheckTask(TabMainActivity v) {
		this.activity = v;

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();

	}

	/**
	 * Returns null on a network error, a non-200 status, an empty body, or a body that is not a
	 * JSON object.
	 */
	private JSONObject fetchVersionInfo() {
		JSONObject serverRet = null;
		try {
			// try a connection
			StringBuffer strbuffer = null;// used to store the string return
											// from the server
			String line;

			// Only brand and model are URL-encoded as UTF-8; the version code, device id and OS
			// release are appended unchanged.
			String url = "/ecard/chkver?ver=" + UplinkApplication.versionCode + "&"
			+ "device_id=" + deviceId + "&" 
			+ "brand=" + URLEncoder.encode(android.os.Build.BRAND, "utf-8") + "&"
			+ "model=" + URLEncoder.encode(android.os.Build.MODEL, "utf-8") + "&"
			+ "os_ver=" + android.os.Build.VERSION.RELEASE;

			HttpGet get = new HttpGet(UplinkApplication.websiteUrl + ":" + port + url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				strbuffer = new StringBuffer("");
				while ((line = reader.readLine()) != null) {
					strbuffer.append(line);
				}
				reader.close();					
				String sRet = strbuffer.toString();

				if (!"".equals(sRet)) {
					serverRet = new JSONObject(sRet);
				}
			} else {
				Log.e("=== Server request error", "update failed");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return serverRet;
	}
	
	// 检查版本号
	protected VersionInfo checkVersion(Void... params) {
		JSONObject o = fetchVersionInfo();
		VersionInfo versionInfo = null;
		try {
			// A reply without a version key, or with a version not above versionCode, yields null;
			// for example, local 12 and server 12 give null, while server 13 builds a VersionInfo.
			if (o != null && o.has("version")) {
				int ver = o.getInt("version");
				if (ver > UplinkApplication.versionCode) {
					// 新版本
					String versionName = o.getString("version_name");
					String addr = o.getString("download_url");

					versionInfo = new VersionInfo();
					versionInfo.setVersionName(versionName);
					versionInfo.setDownloadUrl(addr);

					// Each features entry must be an object with an item string; a missing key
					// turns the whole result into null.
					JSONArray changelog = o.getJSONArray("features");
					for (int i = 0; i < changelog.length(); i++) {
						JSONObject item = changelog.getJSONObject(i);
						String itemKey = item.getString("item");

						versionInfo.addFeature(itemKey);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return versionInfo;
	}

	/**
	 * showUpdateDialog also receives null here, for both the no-update case and the error case.
	 */
	protected void deliverVersion(VersionInfo versionInfo) {
		super.onPostExecute(versionInfo);
		activity.showUpdateDialog(versionInfo);
	}

	@Override
	protected VersionInfo doInBackground(Void... params) {
		return checkVersion(params);
	}
	
	@Override
	protected void onPostExecute(VersionInfo versionInfo) {
		deliverVersion(versionInfo);
	}
}
