/*
 * Asks the server on port 8080 for notices after a given cid, stores them locally and posts the
 * newest to a Handler. A 200 reply sends what 1 with that notice, or with null when there is none
 * or the body is not valid JSON. Any other status or a network error sends what 0 with no object.
 */
package com.garvivan.uplink.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvivan.uplink.UplinkApplication;
import com.garvivan.uplink.database.TransitDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFetchTask implements Runnable {
	private static String port = "8080";
	private int cid;
	private Handler handler;
	private Context context;

	public NoticeFetchTask(int cid, Handler handler, Context context) {
		this.cid = cid;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Returns null when msg_count is 0 or less. Otherwise all entries are saved and index
	 * msg_count - 1 is returned, for example index 2 for a count of 3.
	 */
	private JSONObject parseNotice(String result) {
		JSONObject currentMsg = null;
		try {
			JSONObject noticeObj = new JSONObject(result);
			int noticeNum = noticeObj.getInt("msg_count");
			if (noticeNum > 0) {
				JSONArray ma = noticeObj.getJSONArray("msg");
				TransitDao dao = new TransitDao(context);
				dao.insertNotices(ma);
				dao.close();
				// 取数组的最后一条消息
				currentMsg = ma.getJSONObject(noticeObj.getInt("msg_count") - 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return currentMsg;
	}

	@Override
	public void run() {
		StringBuffer strbuffer = null;
		String line;

		try {
			HttpClient client = new DefaultHttpClient();
			// For example, cid 42 requests websiteUrl followed by :8080/ecard/notice?cid=42.
			String url = "/ecard/notice?cid=" + cid;

			HttpGet get = new HttpGet(UplinkApplication.websiteUrl + ":" + port
					+ url);

			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				strbuffer = new StringBuffer("");
				// Line breaks are dropped while joining; JSON parsing does not need them.
				while ((line = reader.readLine()) != null) {
					strbuffer.append(line);
				}
				reader.close();
				JSONObject notice = parseNotice(strbuffer.toString());
				Message m = Message.obtain(handler, 1, notice);
				handler.sendMessage(m);

				return;
			}
			Log.e("=== Server request error", "notice failed");
			Message m = Message.obtain(handler, 0);
			handler.sendMessage(m);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendMessage(Message.obtain(handler, 0));
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendMessage(Message.obtain(handler, 0));
		}
	}
}
