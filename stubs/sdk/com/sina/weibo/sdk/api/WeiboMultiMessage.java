// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: a Weibo share message (text part only).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
}
