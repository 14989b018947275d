/*
 * Shows an image for a URL inside an ImageView. loadImage sets a placeholder, then asks
 * LruCacheUtil for the image using the URL and a file path under the external cache's images
 * directory; on a miss it starts an AsyncImageTask that downloads the bytes. The view's tag holds
 * the URL last requested, and both the cache path and the download callback check it before
 * showing a bitmap. LruCacheUtil.loadedUrlList is shared by every instance and lets only one
 * download per URL run at a time.
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirofen.hg.utils.FileUtil;
import com.prirofen.hg.utils.ImageUtil;
import com.prirofen.hg.utils.LruCacheUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageView extends ImageView{
	private static final String TAG = "AsyncImageView";
	/**
	 * Corner size from the latest loadImage call, read again when a download finishes.
	 */
	private int corners;
	private Object object;
	
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context) {
		super(context);
	}
	
	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/**从服务器加载图片 
	 * @param imageUrl 			图片路径
	 * @param waitLoadImageId	等待加载时的资源ID
	 * @param corners			圆角的大小,无圆角则写0
	 * @param targetWidth		输出的图片大小
	 * @param targetHeight		输出的图片大小
	 */
	public void loadImage(String imageUrl, int waitLoadImageId, int corners, int targetWidth, int targetHeight){
		if (waitLoadImageId != 0)
			setImageResource(waitLoadImageId);
		// A null or empty URL stops after the placeholder, leaving the tag and corners from the
		// previous call.
		if (imageUrl != null && !"".equals(imageUrl)){
			setTag(imageUrl);
			this.corners = corners;
			measureView(this);
			// The file path, external cache/images/<name from URL>, is the same one onPostExecute
			// saves to, so a downloaded image can be found here on a later call.
			Bitmap bitmap = LruCacheUtil.getBitmapFromCache(imageUrl, FileUtil.createDirectory(getContext().getExternalCacheDir() + File.separator + "images") + File.separator + FileUtil.getFileNameFromUrl(imageUrl), targetWidth, targetHeight);
			if (bitmap != null){
				if (imageUrl.equals(getTag().toString()))
					setImageBitmap(ImageUtil.toRoundCorner(bitmap, corners));
			}else{
				// If another view is already fetching this URL, no task starts here, and this view
				// keeps its placeholder until a later loadImage finds the image cached.
				if (!LruCacheUtil.loadedUrlList.contains(imageUrl)){
					LruCacheUtil.loadedUrlList.add(imageUrl);
					new AsyncImageTask(imageUrl).execute(imageUrl);
				}
			}
		}
	}

	private class AsyncImageTask extends AsyncTask<String, Void, byte[]>{
		private String imageUrl;

		public AsyncImageTask(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				// One-second limits; a timeout throws, is caught below, and the task ends with
				// null, which onPostExecute logs as a failure.
				httpConnection.setConnectTimeout(1000);
				httpConnection.setReadTimeout(1000);
				httpConnection.setDoInput(true);
				httpConnection.setDoOutput(false);
				httpConnection.connect();
				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					BufferedInputStream bis = new BufferedInputStream(httpConnection.getInputStream());
					byte[] buf = new byte[1024];
					int length = -1;
					while ((length = bis.read(buf)) != -1) {
						baos.write(buf, 0, length);
						baos.flush();
					}
					bis.close();
					return baos.toByteArray();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] data) {
			// The URL is removed before the result is checked, so a failed download can be retried
			// by a later loadImage.
			Log.i("AsyncImageTask", "加载完后删除图片链接?" + LruCacheUtil.loadedUrlList.remove(imageUrl));
			if (data != null && data.length > 0){
				Bitmap bitmap = ImageUtil.scaleBitmap(data, getWidth(), getHeight());
				if (bitmap != null){
					LruCacheUtil.lruCache.put(imageUrl, bitmap);
					// Skips display when the view has since been asked for another URL, but the
					// bitmap is still cached and saved.
					if (imageUrl.equals(getTag()))
						setImageBitmap(ImageUtil.toRoundCorner(bitmap, corners));
					FileUtil.saveFileToSDCard(bitmap, FileUtil.createDirectory(getContext().getExternalCacheDir() + File.separator + "images") + File.separator + FileUtil.getFileNameFromUrl(imageUrl));
				}
			}else{
				Log.i(TAG, "~~网络加载图片失败: " + imageUrl);
			}
		}
	}
	
	/**预先计算高宽
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive pixel height is exact; MATCH_PARENT and WRAP_CONTENT are negative
		// constants and fall to UNSPECIFIED.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
