/*
 * Stand-in for the WeChat SDK's WXMediaMessage: the text object and description the app shares.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXTextObject mediaObject;
    public String description;
}
