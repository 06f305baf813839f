/*
 * Stand-in for the WeChat SDK's IWXAPI (a sharing service not rebuilt here): only the calls the
 * app makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
