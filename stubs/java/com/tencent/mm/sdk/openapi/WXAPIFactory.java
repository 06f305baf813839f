/*
 * Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that logs what it is asked to
 * register and send, under the tag WXAPI, and sends nothing anywhere.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "register " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i("WXAPI", "send scene=" + req.scene + " transaction=" + req.transaction
                        + " description=" + req.message.description
                        + " text=" + req.message.mediaObject.text);
                return true;
            }
        };
    }
}
