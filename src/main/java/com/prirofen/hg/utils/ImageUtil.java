package com.prirofen.hg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 图片处理工具类
 */
public class ImageUtil {

	/**
	 * 按目标尺寸采样解码图片，节省内存
	 * @param data			图片数据
	 * @param targetWidth	目标宽度，0为不限制
	 * @param targetHeight	目标高度，0为不限制
	 * @return 解码后的图片，无法解码时为null
	 */
	public static Bitmap scaleBitmap(byte[] data, int targetWidth, int targetHeight) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The largest power of two that still leaves the image at least as big as the target.
		int sampleSize = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			while ((targetWidth <= 0 || options.outWidth / (sampleSize * 2) >= targetWidth)
					&& (targetHeight <= 0 || options.outHeight / (sampleSize * 2) >= targetHeight)
					&& (targetWidth > 0 || targetHeight > 0)) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 获得圆角图片
	 * @param bitmap
	 * @param pixels	圆角半径，0为不处理
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (pixels <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
