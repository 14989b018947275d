/*
 * Downloads an image URL on a shared five-thread pool, buffers the whole body in memory and hands
 * it to the listener as a ByteArrayInputStream, posted through a static Handler. The listener gets
 * null when the status is not 200 or the download throws.
 */
package com.prirofen.hg.utils;

import android.os.Handler;
import android.util.Log;

import com.prirofen.hg.listener.OnImageLoadCompleteListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>Description: 图片加载处理工具类</p>
 */
public class ImageLoaderUtils {
	private static final ExecutorService threadPool=Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the thread that first loads this class, which is where onResult runs.
	 */
	private static final Handler handler=new Handler();

	/**加载图片的输入流
	 * @param imageUrl
	 * @param listener 加载完成监听接口
	 */
	public static void loadImageInputStream(String imageUrl, OnImageLoadCompleteListener listener) {
		threadPool.execute(new ImageGetRequestThread(imageUrl, listener));
	}

	/**发送图片下载Get请求的线程
	 * 
	 * 
	 */
	static class ImageGetRequestThread extends Thread{
		private static final String TAG="ImageGetRequestThread";
		private String imageUrl;
		OnImageLoadCompleteListener listener;
		public ImageGetRequestThread(String imagUrl,OnImageLoadCompleteListener listener){
			this.listener = listener;
			this.imageUrl = imagUrl;
		}

		@Override
		public void run() {
			InputStream inputStream = null;
			// each request has its own client so parallel loads don't shut down each other's connection
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(imageUrl);

			try {
				HttpResponse response = httpClient.execute(httpget);
				// Reading the body into a byte array before wrapping it keeps the stream usable
				// after the connection manager is shut down in finally.
				if(response.getStatusLine().getStatusCode() == 200) {
					//了解大小
					byte[] data=EntityUtils.toByteArray(response.getEntity());
					int size = data.length;
					Log.i(TAG,"size"+size);
					//获取流
					inputStream = new ByteArrayInputStream(data);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			finally{
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
				// Runs in finally, so the listener is called after every attempt, with null on any
				// failure.
				callbakc(inputStream);
			}
		}

		/**加载完成回调方法
		 * @param data
		 */
		public void callbakc(final InputStream data){
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(data);
				}
			});
		}
	}
}
