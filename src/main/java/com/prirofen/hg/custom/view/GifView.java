/*
 * Draws a gif from a raw resource. It plays the gif through Movie when Movie can decode it, and
 * otherwise shows the first frame that BitmapFactory yields. setMovieResource loads the gif and
 * resets the timing, and onMeasure sizes the view to the gif. onDraw picks the frame from the
 * uptime minus movieStart, modulo the duration, then scales it to fit and asks for the next draw.
 * setPaused holds currentTime, and on resume it shifts movieStart so play goes on from the held
 * frame.
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif资源的视图，可暂停在当前帧
 */
public class GifView extends View {

	private Movie movie;
	private Bitmap frame;	//Movie不能解码时显示的第一帧
	private long movieStart;	//当前一轮播放的起始时间
	private int currentTime;	//当前帧在gif中的时间
	private boolean paused;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context) {
		this(context, null);
	}

	/**
	 * 设置要播放的gif资源，从第一帧开始
	 * @param movieResId R.raw中的gif
	 */
	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		// Where Movie cannot decode the gif, its first frame is drawn as BitmapFactory decodes it.
		frame = movie == null ? BitmapFactory.decodeStream(getResources().openRawResource(movieResId)) : null;
		// Zero means no round has started yet; the next onDraw sets it to the current uptime.
		movieStart = 0;
		currentTime = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 暂停或继续播放，暂停时停在当前帧
	 * @param paused
	 */
	public void setPaused(boolean paused) {
		// Only a change from paused to playing moves movieStart. For example, held at currentTime
		// 300 and resumed at uptime 10000, movieStart becomes 9700, so the next onDraw computes
		// 300 again and carries on.
		if (this.paused && !paused) {
			// Resume from the frame that was held.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		this.paused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			// resolveSize returns the gif's own size under wrap_content, at most the parent's
			// limit, or the exact size the spec gives.
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else if (frame != null) {
			setMeasuredDimension(resolveSize(frame.getWidth(), widthMeasureSpec), resolveSize(frame.getHeight(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null && frame == null) {
			return;
		}
		int width = movie != null ? movie.width() : frame.getWidth();
		int height = movie != null ? movie.height() : frame.getHeight();
		if (movie != null && !paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A gif that reports no duration loops as if it lasted 1000 ms, which also keeps the
			// modulo below from dividing by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			// For example, with a duration of 800 and 2100 ms since movieStart, currentTime is
			// 2100 % 800 = 500.
			currentTime = (int) ((now - movieStart) % duration);
		}
		// Scale the frame to fit the view, keeping its aspect ratio, and centre it.
		float scale = Math.min((float) getWidth() / Math.max(width, 1), (float) getHeight() / Math.max(height, 1));
		canvas.save();
		// For example, a 200x100 view with a 100x100 gif gives scale min(2, 1) = 1 and a shift of
		// (50, 0), which centres the gif horizontally.
		canvas.translate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
		canvas.scale(scale, scale);
		if (movie != null) {
			movie.setTime(currentTime);
			movie.draw(canvas, 0, 0);
		} else {
			canvas.drawBitmap(frame, 0, 0, null);
		}
		canvas.restore();
		// A redraw is requested only while playing and visible, so a paused view, a hidden view or
		// a still frame draws once and stops.
		if (movie != null && !paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
