/*
 * Stand-in for the WeChat SDK's WXTextObject: the shared text.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;
}
