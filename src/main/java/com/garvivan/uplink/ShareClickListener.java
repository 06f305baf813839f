/*
 * Shares the open notice through the WeChat SDK. The notice content becomes a text object and its
 * title the description. The clicked view's id picks chat or timeline before the request is sent
 * and dialog 1 is closed.
 */
package com.garvivan.uplink;

import android.view.View;

import com.garvivan.uplink.transit.TransitHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class ShareClickListener implements View.OnClickListener {

	final NoticeDetailActivity activity;

	ShareClickListener(NoticeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = activity.content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = activity.title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = TransitHelper.appendTimestamp("text");
		req.message = msg;

		IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		// Only the two share ids set a scene; any other view leaves scene as the new request
		// object set it.
		if (v.getId() == R.id.share_to_friend) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (v.getId() == R.id.share_to_timeline) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		api.sendReq(req);
		activity.dismissDialog(1);
	}

}
