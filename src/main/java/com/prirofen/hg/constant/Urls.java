/*
 * Collects the page addresses the app opens in its web-based screens. Each one is built by
 * appending a relative page path to one private host prefix, so every address moves together when
 * that prefix changes.
 */
package com.prirofen.hg.constant;

/**
 * All fields are static final strings, and callers such as LeftSlideMenuView append a '?se='
 * session query to them. URL_MYEVENT names the same page as URL_EVENT and differs only by its
 * openlist=mylist query.
 */
public class Urls {
	/**域名*/
	private static final String URL_HOST = "http://fanclub.example/site/";
	
	/**首页地址  */
	public static final String URL_HOME = URL_HOST + "appindex.html";
	
	/**新闻首页地址      */
	public static final String URL_NEWS = URL_HOST + "news/news.html";
	
	/**独家首页地址      */
	public static final String URL_MEDIA = URL_HOST + "dujia/dujia.html";
	
	/**商城首页地址     */
	public static final String URL_SHOP = URL_HOST + "shangcheng/shangcheng.html";
	
	/**日程首页地址     */
	public static final String URL_SCHEDULE = URL_HOST + "richeng/richeng.html";
	
	/**讨论首页地址     */
	public static final String URL_FANBOARD = URL_HOST + "taolun/taolun.html";
	
	/**我的讨论首页地址          	*/
	public static final String URL_MYFANBOARD = URL_HOST + "taolun/taolun_my.html";
	
	/**活动首页地址     */
	public static final String URL_EVENT = URL_HOST + "huodong/huodong.html";
	
	/**我的活动首页地址     	*/
	public static final String URL_MYEVENT = URL_HOST + "huodong/huodong.html?openlist=mylist";
	
	/**囧言首页地址 	*/
	public static final String URL_FROMHG = URL_HOST + "jiongyan/jiongyan.html";
		
	/**档案*/
	public static final String URL_PROFILE = URL_HOST + "dangan/dangan.html";
	
	/**我的消息*/
	public static final String URL_MYMESSAGE = URL_HOST + "user/user_sixin_list.html";
		
	/**我的好友*/
	public static final String URL_MYFRIEND = URL_HOST + "user/user_friend.html";	
}
