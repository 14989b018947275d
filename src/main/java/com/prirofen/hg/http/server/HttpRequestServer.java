/*
 * Runs HTTP GET and POST requests against the fixed host on a shared three-thread pool and hands
 * each response body back to a listener through the static Handler. Callers put the endpoint name
 * under the "ActionName" key of the parameter map, and that entry is removed before the request is
 * built, so the caller's map is changed. pinUrlGet builds the GET query string and addPostParams
 * turns the remaining entries into form fields. Each worker opens its own client, shuts it down,
 * then posts the result, which is null when the status was not 200 or the call threw.
 */
package com.prirofen.hg.http.server;

import android.os.Handler;
import android.util.Log;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.listener.HttpRequestCompleteListener;
import com.prirofen.hg.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * <p>Description:网络请求处理类 </p>
 */
public class HttpRequestServer {
	
	private static final String TAG="HttpRequestServer";
	public static String host="http://api.demoapp.example/mx_srv2/user/";
	/**
	 * Created when the class loads, so it posts to the Looper of the thread that first touches
	 * this class, and listeners run there.
	 */
	private static final Handler handler=new Handler();
	/**
	 * At most three requests run at once; further ones wait in the pool's queue.
	 */
	private static final ExecutorService threadPool=Executors.newFixedThreadPool(3);
	
	public  HttpRequestServer (){
	}
	/**GET请求
	 * @param paramMap 请求参数
	 * @param listener 请求完成监听接口
	 */
	public static void requestGet(Map<String, String> paramMap, HttpRequestCompleteListener listener) {
		// The worker is handed to the pool as a Runnable, so its run method executes on a pool
		// thread and the Thread itself is never started.
		threadPool.execute(new GetRequestThread(paramMap,listener));
	}
	
	/**获取GET请求URL
	 * @param paramMap
	 * @return
	 */
	public static String pinUrlGet(Map<String, String> paramMap) {
		StringBuilder sb = new StringBuilder(host);

		// Without an ActionName entry the URL is the bare host and the parameters are ignored.
		if( null!=paramMap&& paramMap.get("ActionName")!=null){
			String actionName = paramMap.remove("ActionName");
			// Example: ActionName "login" with a=1 gives host+"login?a=1&", and the trailing '&'
			// is then dropped; with no other entries the '?' itself is what gets dropped.
			sb.append(actionName+"?");
			Set<String> keyset=paramMap.keySet();
			Iterator<String> it = keyset.iterator();
			while(it.hasNext()){
				String key=it.next();
				String value=paramMap.get(key);
				sb.append(key+"="+URLEncoder.encode(value)+"&");
			}
			//remove the last '&'
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	
	/**GET请求线程
	 * 
	 * 
	 */
	static class GetRequestThread extends Thread{
		private Map<String, String> paramMap;
		HttpRequestCompleteListener listener;
		private HttpClient httpClient;
		
		public GetRequestThread(Map<String, String> paramMap,HttpRequestCompleteListener listener){
			this.paramMap = paramMap;
			this.listener = listener;
		}

		@Override
		public void run() {
			byte[] data = null;
			httpClient = new DefaultHttpClient();
			try {
				String url = pinUrlGet(paramMap);
				Log.i(TAG, url);
				HttpGet httpget = new HttpGet(url);
				httpget.addHeader("User-Agent", MainActivity.userAgentString+" (demoapp webbrower"+MainActivity.currentVersion+")"+MainActivity.getIMEI());
				HttpResponse response = httpClient.execute(httpget);
				// Only status 200 yields data; any other status leaves data null.
				if(response.getStatusLine().getStatusCode() == 200) {
					data = EntityUtils.toByteArray(response.getEntity());
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			finally{
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
				// Sits in finally, so the listener is called whether the request succeeded or
				// threw.
				callbakc(data);
			}
		}

		public void callbakc(final byte[] data){
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(data);
				}
			});
		}
	}
	
	/**POST请求
	 * @param paramMap
	 * @param listener
	 */
	public static  void requestPost(Map<String, String> paramMap,HttpRequestCompleteListener listener) {
		threadPool.execute(new PostRequestThread(paramMap,listener));
	}
	
	/**POST请求线程
	 * 
	 * 
	 */
	public static class PostRequestThread extends Thread{
		private Map<String, String> paramMap;
		HttpRequestCompleteListener listener;
		private HttpClient httpClient;
		public PostRequestThread (Map<String, String> paramMap,HttpRequestCompleteListener listener) {
			this.paramMap = paramMap;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			byte[] data = null;
			try {
				httpClient= new DefaultHttpClient();
				// Removing ActionName here keeps it out of the form fields built below.
				HttpPost httppost = new HttpPost(host+paramMap.remove("ActionName"));
				httppost.addHeader("User-Agent", MainActivity.userAgentString+" (demoapp webbrower"+MainActivity.currentVersion+")"+MainActivity.getIMEI());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				addPostParams(paramMap, params);
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httppost.setEntity(formEntity);
				HttpResponse response = httpClient.execute(httppost);
				// Besides returning null, a non-200 POST also shows an error toast.
				if(response.getStatusLine().getStatusCode() == 200) {
					data = EntityUtils.toByteArray(response.getEntity());
				}else{
				    // Toast must be shown on the main thread
				    handler.post(new Runnable() {
				        @Override
				        public void run() {
				            ToastUtils.toast("sorry,服务器出错！");
				        }
				    });
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			finally{
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
				callbakc(data);
			}
		}
		
		public void callbakc(final byte[] data){
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(data);
				}
			});
		}
	}
	
	/**设置请求参数
	 * @param paramMap
	 * @param params
	 */
	private static void addPostParams(Map<String, String> paramMap,List<NameValuePair> params) {
		Set<String> keyset = paramMap.keySet();
		Iterator<String> it = keyset.iterator();
		while(it.hasNext()) {
			String key = it.next();
			params.add(new BasicNameValuePair(key, paramMap.get(key)));
		}
	}
	
}
