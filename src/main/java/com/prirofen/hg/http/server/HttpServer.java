/*
 * Builds the parameter maps for the app's server actions and sends each one through
 * HttpRequestServer as a POST or a GET, returning the raw reply bytes through a
 * HttpServerCompleteListener. Every request method follows one path: make a fresh HashMap, put an
 * ActionName ending in .do, the constant pdid and that call's own fields, then hand the map and an
 * anonymous HttpRequestCompleteListener to the transport. That adapter passes non-empty replies to
 * the caller and otherwise calls notifyTipNoResult, which shows a toast only when MainActivity
 * reports no network. requestUserIsLogin is the one method that always forwards the reply. The
 * class keeps no state between calls, so requests can be made in any order and at the same time.
 */
package com.prirofen.hg.http.server;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.listener.HttpRequestCompleteListener;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance fields. Each request builds its own map and listener and nothing is kept
 * afterwards, so the shared object is only a common entry point for callers.
 */
public class HttpServer {
	/**
	 * Set lazily by getInstance. Nothing in the class assigns it again or clears it, so once
	 * created it lasts for the rest of the process.
	 */
	private static HttpServer instance;

	/**
	 * Private, so code outside this class reaches the object only through getInstance.
	 */
	private HttpServer() {

	}

	/**
	 * Double-checked creation. The outer null test lets every call after the first skip the lock.
	 * The inner test, run while holding the class lock, stops two threads that both saw null from
	 * each building an instance.
	 */
	public static HttpServer getInstance() {
		if (instance == null) {
			synchronized (HttpServer.class) {
				if (instance == null) {
					instance = new HttpServer();
				}
			}
		}
		return instance;
	}

	/**
	 * 登陆
	 * 
	 * @param username
	 * @param password
	 * @param httpServerCompleteListener
	 */
	public void requestUserLogin(String username, String password, final HttpServerCompleteListener httpServerCompleteListener) {
		// The username and password go into the map exactly as given, with no URL encoding here.
		// The caller gets back the unparsed reply bytes, so reading the login result is left to
		// the listener.
		Map<String, String> paramMap = new HashMap<String, String>();
		// ActionName picks the server action. Every method in this class sets it to a name ending
		// in .do, and the other keys depend on the action.
		paramMap.put("ActionName", "UserLogin.do");
		paramMap.put("username", username);
		paramMap.put("password", password);
		// pdid is sent with the same constant string on every request in this class, whether the
		// request goes by POST or GET.
		paramMap.put("pdid", "hangeng");

		// requestPost later calls onResult with the reply. The adapter below is the wrapper that
		// almost every method here repeats around its own map.
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				// A null reply and a zero-length reply are handled the same way. The caller's
				// listener is skipped and at most a network toast appears, so a screen waiting on
				// this callback gets no call in that case.
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 验证手机号是否存在
	 * 
	 * @param phoneOrEmailTag
	 * @param phoneNumberOrEmail
	 * @param httpServerCompleteListener
	 */
	public void requestExistsPhone(String phoneOrEmailTag, String phoneNumberOrEmail, final HttpServerCompleteListener httpServerCompleteListener) {
		// The caller supplies the key as well as the value. With phoneOrEmailTag "email", the
		// address goes out under email. A null tag would become a null key, which HashMap accepts.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserExistsPhone.do");
		paramMap.put(phoneOrEmailTag, phoneNumberOrEmail);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 忘记密码，发送手机验证码
	 * 
	 * @param phoneNumber
	 * @param httpServerCompleteListener
	 */
	public void requestSendSmsForgetPassword(String phoneNumber, final HttpServerCompleteListener httpServerCompleteListener) {
		// Only the phone number comes from the caller. The token sent next to pdid is a fixed
		// literal in this class, not an argument.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserSendSms.do");
		paramMap.put("phone", phoneNumber);
		paramMap.put("token", "YOUR_API_TOKEN");
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 找回密码
	 * 
	 * @param tag
	 * @param phoneOrEmail
	 * @param verifyCode
	 * @param newPassword
	 * @param httpServerCompleteListener
	 */
	public void requestResetPassword(String tag, String phoneOrEmail, String verifyCode, String newPassword, final HttpServerCompleteListener httpServerCompleteListener) {
		// The tag decides which key carries phoneOrEmail. "phone" sends it as phone and "email"
		// sends it as email. Any other tag, null included, sends neither, so the request then
		// holds only ActionName, code, token, pdid and password.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserPwdReset.do");
		paramMap.put("code", verifyCode);
		// Calling equals on the literal keeps a null tag from throwing and lets it fall through
		// both branches.
		if ("phone".equals(tag)) {
			paramMap.put("phone", phoneOrEmail);
		} else if ("email".equals(tag)) {
			paramMap.put("email", phoneOrEmail);
		}
		paramMap.put("token", "YOUR_API_TOKEN");
		paramMap.put("pdid", "hangeng");
		paramMap.put("password", newPassword);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 忘记密码，发送邮箱验证码
	 * 
	 * @param email
	 * @param httpServerCompleteListener
	 */
	public void requestSendEmailForgetPassword(String email, final HttpServerCompleteListener httpServerCompleteListener) {
		// Unlike the SMS request, this one adds no token key. Only email and pdid go with the
		// action name.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserSendEmail.do");
		paramMap.put("email", email);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 * @param password
	 * @param tag
	 * @param httpServerCompleteListener
	 */
	public void requestUserRegister(String username, String password, String tag, final HttpServerCompleteListener httpServerCompleteListener) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserRegister.do");
		paramMap.put("username", username);
		paramMap.put(tag, username);
		paramMap.put("password", password);
		paramMap.put("pdid", "hangeng");
		// channel is the fixed string "4" here. The WeChat and QQ registrations below take channel
		// from the caller instead.
		paramMap.put("channel", "4");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取新闻列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param num
	 * @param httpServerCompleteListener
	 */
	public void requestNewsList(String sessionId, String maxid, String num, final HttpServerCompleteListener httpServerCompleteListener) {
		// Paging uses maxid and num, both sent as the strings given. Nothing here checks that they
		// are numeric, and se carries the session id as in every session-bound call below.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "NewsGetList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("maxid", maxid);
		paramMap.put("num", num);
		paramMap.put("se", sessionId);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取评论列表
	 * 
	 * @param sessionId
	 * @param destid
	 * @param desttype
	 * @param maxid
	 * @param num
	 * @param httpServerCompleteListener
	 */
	public void requestCommentList(String sessionId, String destid, String desttype, String maxid, String num, final HttpServerCompleteListener httpServerCompleteListener) {
		// destid and desttype name the item whose comments are listed. The praise list, publish
		// and delete calls use the same two keys, so one target pair can be reused across them.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "CommentGetList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("maxid", maxid);
		paramMap.put("num", num);
		paramMap.put("se", sessionId);
		paramMap.put("desttype", desttype);
		paramMap.put("destid", destid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 点赞列表
	 * 
	 * @param sessionId
	 * @param destid
	 * @param desttype
	 * @param maxid
	 * @param num
	 * @param httpServerCompleteListener
	 */
	public void requestPraiseList(String sessionId, String destid, String desttype, String maxid, String num, final HttpServerCompleteListener httpServerCompleteListener) {
		// Builds the same map as requestCommentList, with the same paging and target keys. Only
		// ActionName differs.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "PraiseGetList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("maxid", maxid);
		paramMap.put("num", num);
		paramMap.put("se", sessionId);
		paramMap.put("desttype", desttype);
		paramMap.put("destid", destid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @param sessionId
	 * @param destid
	 * @param desttype
	 * @param httpServerCompleteListener
	 */
	public void requestPraisePublish(String sessionId, String destid, String desttype, final HttpServerCompleteListener httpServerCompleteListener) {
		// Publish and delete send the same fields and differ only in ActionName. They carry no
		// paging keys because they act on one target.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "PraisePublish.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("desttype", desttype);
		paramMap.put("destid", destid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 取消点赞
	 * 
	 * @param sessionId
	 * @param destid
	 * @param desttype
	 * @param httpServerCompleteListener
	 */
	public void requestPraiseDelete(String sessionId, String destid, String desttype, final HttpServerCompleteListener httpServerCompleteListener) {
		// Builds the same map as requestPraisePublish and posts it. A repeated or unmatched delete
		// is passed to the server as it is.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "PraiseDelete.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("desttype", desttype);
		paramMap.put("destid", destid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取活动列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param pagenum
	 * @param httpServerCompleteListener
	 */
	public void requestEventList(String sessionId, String maxid, String pagenum, final HttpServerCompleteListener httpServerCompleteListener) {
		// Event lists page with pagenum, while the news, comment and discussion lists use num.
		// maxid is sent the same way.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ActGetList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("maxid", maxid);
		paramMap.put("pagenum", pagenum);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 我参加的活动
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param pagenum
	 * @param httpServerCompleteListener
	 */
	public void requestMyEventList(String sessionId, String maxid, String pagenum, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends the same fields as requestEventList by POST. Only the action name differs.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ActGetMyList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("maxid", maxid);
		paramMap.put("pagenum", pagenum);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取活动详情
	 * 
	 * @param sessionId
	 * @param actid
	 * @param httpServerCompleteListener
	 */
	public void requestEventInfo(String sessionId, String actid, final HttpServerCompleteListener httpServerCompleteListener) {
		// actid picks the event. The map is posted with the session, and the listener receives the
		// detail reply undecoded.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ActGetInfo.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("actid", actid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 得到活动参加人员
	 * 
	 * @param sessionId
	 * @param actid
	 * @param httpServerCompleteListener
	 */
	public void requestJoinEventUserList(String sessionId, String actid, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sent with requestGet rather than requestPost, as are the join, goods detail and
		// parameter, cart, address, purchase and order calls below. The map's fields therefore
		// take the transport's GET path.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryActJoinUser.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("actid", actid);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 参加活动
	 * 
	 * @param sessionId
	 * @param actid
	 * @param httpServerCompleteListener
	 */
	public void requestJoinEvent(String sessionId, String actid, final HttpServerCompleteListener httpServerCompleteListener) {
		// Same map shape as requestJoinEventUserList, also sent by GET, with ActionName switched
		// to the apply action.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ActAddApply.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("actid", actid);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取商品列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param pagenum
	 * @param name
	 * @param httpServerCompleteListener
	 */
	public void requestCommodityList(String sessionId, String maxid, String pagenum, String name, final HttpServerCompleteListener httpServerCompleteListener) {
		// name is sent raw, without the URLEncoder step used for nickname or realname elsewhere.
		// This list is posted, although the goods detail calls that follow use GET.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryGoodsList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("maxid", maxid);
		paramMap.put("pagenum", pagenum);
		paramMap.put("name", name);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取商品详情
	 * 
	 * @param sessionId
	 * @param goodsid
	 * @param httpServerCompleteListener
	 */
	public void requestCommodityDetail(String sessionId, String goodsid, final HttpServerCompleteListener httpServerCompleteListener) {
		// goodsid picks the product. The request goes by GET with only the session and pdid
		// besides.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryGoodsDetails.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("goodsid", goodsid);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取商品参数
	 * 
	 * @param sessionId
	 * @param goodsid
	 * @param httpServerCompleteListener
	 */
	public void requestCommodityParam(String sessionId, String goodsid, final HttpServerCompleteListener httpServerCompleteListener) {
		// Same fields and GET transport as requestCommodityDetail. Only the action changes.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryGoodsParam.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("goodsid", goodsid);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 添加到购物车
	 * 
	 * @param sessionId
	 * @param goodsid
	 * @param att1
	 * @param att2
	 * @param stock
	 * @param httpServerCompleteListener
	 */
	public void requestAddToCar(String sessionId, String goodsid, String att1, String att2, String stock, final HttpServerCompleteListener httpServerCompleteListener) {
		// att1 and att2 are also sent by requestInsertOrder and requestQueryAjaxGoodsStock with
		// the same key names. stock is a field of this action only, and all values are passed as
		// given.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "AddToCar.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("att1", att1);
		paramMap.put("att2", att2);
		paramMap.put("goodsid", goodsid);
		paramMap.put("stock", stock);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 查询购物车
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestQueryCarCommodity(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Only the session and pdid identify the request, so a stale or empty session id still
		// goes out unchanged.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryCarInfo.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 提交订单删除购物车
	 * 
	 * @param sessionId
	 * @param carIds
	 * @param httpServerCompleteListener
	 */
	public void requestInsertOrderDeleteCar(String sessionId, String carIds, final HttpServerCompleteListener httpServerCompleteListener) {
		// carIds is one string passed as given. Joining several cart ids into it is left to the
		// caller, and requestDeleteCar sends the same key.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "InsertOrderDeleteCar.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("carIds", carIds);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 查询收货地址
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestAddressList(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// A GET with just the session. The address list comes back as undecoded bytes.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryConsigneeInfo.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 提交前需要初始化的信息
	 * 
	 * @param sessionId
	 * @param autoid
	 * @param httpServerCompleteListener
	 */
	public void requestPreparePurchase(String sessionId, String autoid, final HttpServerCompleteListener httpServerCompleteListener) {
		// autoid is forwarded unchanged under its own key, and the request is sent by GET.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "PreparePurchase.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("autoid", autoid);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 查询我的订单
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestQueryOrderList(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// This list has no maxid, num or pagenum keys, unlike the other list requests here. It
		// sends only the session by GET.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryOrderList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 取消订单
	 * 
	 * @param sessionId
	 * @param orderNo
	 * @param httpServerCompleteListener
	 */
	public void requestCancelOrder(String sessionId, String orderNo, final HttpServerCompleteListener httpServerCompleteListener) {
		// orderNo is sent as given by GET. The outcome of the cancel reaches the listener only
		// when the reply is non-empty.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "CancelOrder.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("orderNo", orderNo);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 直接购买，单一商品
	 * 
	 * @param sessionId
	 * @param goodsid
	 * @param att1
	 * @param att2
	 * @param num
	 * @param httpServerCompleteListener
	 */
	public void requestInsertOrder(String sessionId, String goodsid, String att1, String att2, String num, final HttpServerCompleteListener httpServerCompleteListener) {
		// Direct purchase of one product. The quantity goes under num here, while the cart request
		// uses a stock key, and att1 and att2 match requestAddToCar.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "InsertOrder.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("goodsid", goodsid);
		paramMap.put("att1", att1);
		paramMap.put("att2", att2);
		paramMap.put("num", num);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 查询商品库存
	 * 
	 * @param sessionId
	 * @param goodsid
	 * @param att1
	 * @param att2
	 * @param httpServerCompleteListener
	 */
	public void requestQueryAjaxGoodsStock(String sessionId, String goodsid, String att1, String att2, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends the product and both attribute keys without a quantity, by GET, so the same pair
		// of attributes can be checked before adding to the cart or ordering.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "QueryAjaxGoodsStock.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("goodsid", goodsid);
		paramMap.put("att1", att1);
		paramMap.put("att2", att2);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 单个购物车删除
	 * 
	 * @param sessionId
	 * @param carIds
	 * @param httpServerCompleteListener
	 */
	public void requestDeleteCar(String sessionId, String carIds, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends the same two fields as requestInsertOrderDeleteCar by GET and differs only in
		// ActionName.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "DeleteCar.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("carIds", carIds);

		HttpRequestServer.requestGet(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {

				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取讨论列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param num
	 * @param tagname
	 * @param httpServerCompleteListener
	 */
	public void requestDiscussList(String sessionId, String maxid, String num, String tagname, final HttpServerCompleteListener httpServerCompleteListener) {
		// tagname filters the discussion list and is sent raw. Paging uses maxid and num, and the
		// request is posted.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "BBSGetList.do");
		paramMap.put("se", sessionId);
		paramMap.put("pdid", "hangeng");
		paramMap.put("maxid", maxid);
		paramMap.put("num", num);
		paramMap.put("tagname", tagname);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取讨论详情
	 * 
	 * @param sessionId
	 * @param bbsid
	 * @param httpServerCompleteListener
	 */
	public void requestDiscussDetail(String sessionId, String bbsid, final HttpServerCompleteListener httpServerCompleteListener) {
		// bbsid picks the discussion. The map is posted, and the order of puts does not matter
		// because it is a HashMap.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "BBSGetInfo.do");
		paramMap.put("se", sessionId);
		paramMap.put("bbsid", bbsid);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取赛程新闻列表
	 * 
	 * @param sessionId
	 * @param ymd
	 * @param httpServerCompleteListener
	 */
	public void requestScheduleList(String sessionId, String ymd, final HttpServerCompleteListener httpServerCompleteListener) {
		// ymd is forwarded unchanged, so building its text format is left to the caller.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ScheduleGetNewsList.do");
		paramMap.put("se", sessionId);
		paramMap.put("ymd", ymd);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取专访列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param num
	 * @param typeid
	 * @param httpServerCompleteListener
	 */
	public void requestMediaList(String sessionId, String maxid, String num, String typeid, final HttpServerCompleteListener httpServerCompleteListener) {
		// typeid, maxid and num are all passed as given with the session, and the request is
		// posted.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ExclusiveGetList.do");
		paramMap.put("se", sessionId);
		paramMap.put("maxid", maxid);
		paramMap.put("typeid", typeid);
		paramMap.put("num", num);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestUserMessage(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends only the session and pdid. The reply holds the signed-in user's data for the
		// listener to parse.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserGetSelfInfo.do");
		paramMap.put("se", sessionId);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 修改基本信息
	 * 
	 * @param sessionId
	 * @param headimg
	 *            头像
	 * @param nickname
	 *            昵称
	 * @param sex
	 *            性别(1:男;0:女)
	 * @param area
	 *            地区
	 * @param introduction
	 *            签名
	 * @param httpServerCompleteListener
	 */
	public void requestUpdateUserMessage(String sessionId, String headimg, String nickname, String sex, String area, String introduction, final HttpServerCompleteListener httpServerCompleteListener) {
		// Only nickname, area and introduction are URL-encoded. headimg and sex go in as given.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserUpdateInfo.do");
		paramMap.put("se", sessionId);
		paramMap.put("headimg", headimg);
		// The three encodings share one try block, so a failure part way through would leave the
		// later keys out of the map. UTF-8 is a charset every Java platform must support, so this
		// exception is not raised for that name.
		try {
			// URLEncoder turns spaces into + and each non-ASCII character into percent-escaped
			// UTF-8 bytes, for example "a b" becomes "a+b".
			paramMap.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
			paramMap.put("area", URLEncoder.encode(area, "UTF-8"));
			paramMap.put("introduction", URLEncoder.encode(introduction, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramMap.put("sex", sex);
		paramMap.put("pdid", "hangeng");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 修改密码(已登录)
	 * 
	 * @param sessionId
	 * @param newpwd
	 * @param oldpwd
	 * @param httpServerCompleteListener
	 */
	public void requestUpdatePassword(String sessionId, String newpwd, String oldpwd, final HttpServerCompleteListener httpServerCompleteListener) {
		// Both passwords are placed in the map exactly as typed. Comparing them is left to the
		// server, since nothing here checks that they differ.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserModiPwd.do");
		paramMap.put("newpwd", newpwd);
		paramMap.put("oldpwd", oldpwd);
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestUserIsLogin(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Checks whether the session is still logged in. Its callback behaves differently from all
		// the others, as described below.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserExactLogin.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				// Unlike every other callback here, the listener is called even after a null or
				// empty reply. The listener must therefore handle null and zero-length arrays, and
				// the network toast check still runs first.
				if (data == null || data.length == 0) {
					notifyTipNoResult();
				}
				httpServerCompleteListener.onResult(data);
			}
		});
	}

	/**
	 * 退出登录
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestUserLoginOut(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends the session to be ended. Clearing any locally stored session id is left to the
		// caller.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserLoginOut.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取积分列表
	 * 
	 * @param sessionId
	 * @param maxid
	 * @param pagenum
	 * @param httpServerCompleteListener
	 */
	public void requestUserScoreList(String sessionId, String maxid, String pagenum, final HttpServerCompleteListener httpServerCompleteListener) {
		// Pages the points list with maxid and pagenum, like the event lists, and posts the
		// request.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserScoreList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("maxid", maxid);
		paramMap.put("pagenum", pagenum);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 领取积分
	 * 
	 * @param sessionId
	 * @param reward
	 * @param httpServerCompleteListener
	 */
	public void requestUserReward(String sessionId, String reward, final HttpServerCompleteListener httpServerCompleteListener) {
		// reward is sent as the string given. Which reward applies is decided from that value by
		// the server action.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserReward.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("reward", reward);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 实名认证
	 * 
	 * @param sessionId
	 * @param realname
	 *            用户姓名，需要urlencode编码
	 * @param cardidtype
	 *            证件号类型
	 * @param cardid
	 *            身份证号码
	 * @param phone
	 *            手机
	 * @param email
	 *            邮箱
	 * @param httpServerCompleteListener
	 */

	public void requestUserRzDetailUpdate(String sessionId, String realname, String cardidtype, String cardid, String phone, String email, final HttpServerCompleteListener httpServerCompleteListener) {
		// Only realname is URL-encoded. cardidtype, cardid, phone and email are sent raw.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserRzDetailUpdate.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		// If the encoding threw, realname would be missing from the map while the remaining fields
		// were still added and posted.
		try {
			paramMap.put("realname", URLEncoder.encode(realname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramMap.put("cardidtype", cardidtype);
		paramMap.put("cardid", cardid);
		paramMap.put("phone", phone);
		paramMap.put("email", email);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 填写基本资料
	 * 
	 * @param sessionId
	 * @param realname
	 *            用户姓名
	 * @param cardidtype
	 *            证件号类型
	 * @param cardid
	 *            身份证号
	 * @param phone
	 *            手机
	 * @param email
	 *            邮箱
	 * @param birthday
	 *            生日
	 * @param sex
	 *            性别(1:男;0:女)
	 * @param address
	 *            联系地址
	 * @param httpServerCompleteListener
	 */

	public void requestUserDetailUpdate(String sessionId, String realname, String cardidtype, String cardid, String phone, String email, String birthday, String sex, String address, final HttpServerCompleteListener httpServerCompleteListener) {
		// realname and address are encoded together in one try. If one of them failed, the keys
		// after it in the block would be absent.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserDetailUpdate.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		try {
			paramMap.put("realname", URLEncoder.encode(realname, "UTF-8"));
			paramMap.put("address", URLEncoder.encode(address, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramMap.put("cardidtype", cardidtype);
		paramMap.put("cardid", cardid);
		paramMap.put("birthday", birthday);
		paramMap.put("phone", phone);
		paramMap.put("email", email);
		paramMap.put("sex", sex);
		// address2, mobile and nickname are always sent, each as an empty string, whatever
		// arguments are passed.
		paramMap.put("address2", "");
		paramMap.put("mobile", "");
		paramMap.put("nickname", "");

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取基本信息
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */

	public void requestUserDetailInfo(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// A POST carrying only the session and pdid. It reads back the profile that
		// requestUserDetailUpdate writes.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserDetailInfo.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 用户反馈
	 * 
	 * @param sessionId
	 * @param title
	 * @param content
	 * @param httpServerCompleteListener
	 */
	public void requestUserAdvice(String sessionId, String title, String content, final HttpServerCompleteListener httpServerCompleteListener) {
		// title and content are sent raw, unlike the nickname and name fields that other methods
		// encode first.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserAdvice.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		paramMap.put("title", title);
		paramMap.put("content", content);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取帮助列表
	 * 
	 * @param httpServerCompleteListener
	 */
	public void requestUserHelpTypeList(final HttpServerCompleteListener httpServerCompleteListener) {
		// Sends no session key, so it can be called before login. Only ActionName and pdid are
		// posted.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserHelpTypeList.do");
		paramMap.put("pdid", "hangeng");
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 获取每个类型的帮助
	 * 
	 * @param type
	 * @param httpServerCompleteListener
	 */
	public void requestUserHelpList(String type, final HttpServerCompleteListener httpServerCompleteListener) {
		// type picks which help group is listed, presumably one returned by
		// requestUserHelpTypeList. Like that call, it carries no session.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserHelpList.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("type", type);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 用户绑定手机或者邮箱
	 * 
	 * @param actionName
	 * @param se
	 * @param phoneOrEmail
	 * @param value
	 * @param code
	 * @param httpServerCompleteListener
	 */
	public void requestUserBindPhoneOrEmail(String actionName, String se, String phoneOrEmail, String value, String code, final HttpServerCompleteListener httpServerCompleteListener) {
		// actionName is given without its suffix. Passing "Foo" posts ActionName "Foo.do", and a
		// name that already ends in .do ends up with .do.do. As in requestExistsPhone,
		// phoneOrEmail becomes the key for value.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", actionName + ".do");
		paramMap.put("pdid", "hangeng");
		paramMap.put(phoneOrEmail, value);
		paramMap.put("code", code);
		paramMap.put("se", se);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 验证手机或者邮箱验证码是否正确
	 * 
	 * @param phoneOrEmail
	 * @param value
	 * @param code
	 * @param httpServerCompleteListener
	 */
	public void requestUserCheckPhoneCode(String phoneOrEmail, String value, String code, final HttpServerCompleteListener httpServerCompleteListener) {
		// Checks a verification code with no session, so it can run during registration or
		// password reset. The key for value comes from the caller.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserCheckCode.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put(phoneOrEmail, value);
		paramMap.put("code", code);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 第三方登录账号
	 * 
	 * @param nickname
	 * @param weiboid
	 * @param httpServerCompleteListener
	 */
	public void requestThirdUserRegister(String nickname, String weiboid, final HttpServerCompleteListener httpServerCompleteListener) {
		// nickname is sent raw here, while the WeChat and QQ registrations URL-encode it. weiboid
		// goes under its own key.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ThirdUserRegister.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("nickname", nickname);
		paramMap.put("weiboid", weiboid);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 签到
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestUserSign(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Posts a sign-in for the session. Whether a repeated sign-in is accepted is decided from
		// the reply the listener receives.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserSign.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 是否签到
	 * 
	 * @param sessionId
	 * @param httpServerCompleteListener
	 */
	public void requestUserIsSign(String sessionId, final HttpServerCompleteListener httpServerCompleteListener) {
		// Same fields as requestUserSign. Only the action name differs, and the result arrives as
		// raw bytes.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "UserSignIsOK.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("se", sessionId);
		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * Called by the callbacks after a null or empty reply. It shows a toast only when
	 * MainActivity.isNetworkAvailable is false, so an empty reply while online passes silently,
	 * and in every method except requestUserIsLogin the caller receives no callback.
	 */
	private void notifyTipNoResult() {
		if (!MainActivity.isNetworkAvailable()) {
			ToastUtils.toast("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
		}
	}

	/**
	 * 微信第三方登录
	 * 
	 * @param nickname
	 *            昵称，需urlencode
	 * @param openid
	 * @param channel
	 * @param httpServerCompleteListener
	 */

	public void requestThirdUserRegisterWx(String nickname, String openid, String channel, final HttpServerCompleteListener httpServerCompleteListener) {
		// nickname is URL-encoded before it goes in, while openid and channel come from the caller
		// and are sent as given.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ThirdUserRegisterWx.do");
		paramMap.put("pdid", "hangeng");
		try {
			paramMap.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramMap.put("openid", openid);
		paramMap.put("channel", channel);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * 微信授权code换取用户信息
	 * 
	 * @param code
	 *            返回的code
	 * @param urltype
	 * @param httpServerCompleteListener
	 */
	public void requestOauth2CodeWx(String code, String urltype, final HttpServerCompleteListener httpServerCompleteListener) {
		// Exchanges the authorization code by posting code and urltype as given. The user data
		// comes back undecoded.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "Oauth2CodeWx.do");
		paramMap.put("pdid", "hangeng");
		paramMap.put("code", code);
		paramMap.put("urltype", urltype);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

	/**
	 * QQ第三方登录
	 * 
	 * @param nickname
	 *            昵称，需urlencode
	 * @param openid
	 *            用户id：判断账号唯一
	 * @param channel
	 * @param httpServerCompleteListener
	 */
	public void requestThirdUserRegisterQQ(String nickname, String openid, String channel, final HttpServerCompleteListener httpServerCompleteListener) {
		// Builds the same map as requestThirdUserRegisterWx, with an encoded nickname, openid and
		// channel. Only ActionName differs.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ActionName", "ThirdUserRegisterQQ.do");
		paramMap.put("pdid", "hangeng");
		try {
			paramMap.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paramMap.put("openid", openid);// 用户id:判断账号唯一
		paramMap.put("channel", channel);

		HttpRequestServer.requestPost(paramMap, new HttpRequestCompleteListener() {

			@Override
			public void onResult(byte[] data) {
				if (data != null && data.length > 0) {
					httpServerCompleteListener.onResult(data);
				} else {
					notifyTipNoResult();
				}

			}
		});
	}

}
