// Stand-in for the SlidingMenu library's SlidingMenu: a view that holds the activity's content above a left and a right menu and slides the content aside (no animation).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** 菜单打开后的回调 */
	public interface OnOpenedListener {
		void onOpened();
	}

	/** 绘制菜单前对画布的变换，percentOpen 为打开的比例（0~1） */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private View content;
	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int state = SHOW_CONTENT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private Drawable secondaryShadow;
	// 无动画：菜单只有全开或全关，所以渐变与菜单滑动比例不改变画面，仅保存
	private float fadeDegree;
	private float behindScrollScale;
	private CanvasTransformer transformer;
	private OnOpenedListener onOpenedListener;

	private final int touchSlop;
	private final int margin;
	private float downX, downY;
	private boolean tracking;
	private boolean handled;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 把 activity 的内容视图移入自己，再把自己设为 activity 的内容 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: this stub always moves the child of android.R.id.content. The
		// library does this only for SLIDING_CONTENT; with SLIDING_WINDOW it moves the decor
		// view's child, and it throws for any other style.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View old = contentParent.getChildAt(0);
		contentParent.removeView(old);
		content = old;
		addView(old);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		menu = replaceBehind(menu, v);
	}

	public void setSecondaryMenu(View v) {
		secondaryMenu = replaceBehind(secondaryMenu, v);
	}

	// 菜单放在内容的下面（先加入的子视图先绘制）
	private View replaceBehind(View old, View v) {
		if (old != null) {
			removeView(old);
		}
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		addView(v, 0);
		apply();
		return v;
	}

	public void setMode(int mode) {
		// Any int is accepted here, whereas the library throws IllegalStateException for a mode
		// other than LEFT, RIGHT or LEFT_RIGHT.
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// Any int is accepted here, whereas the library throws IllegalStateException for a touch
		// mode other than TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE.
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** 菜单打开后内容仍露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		transformer = t;
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return state == SHOW_MENU;
	}

	public boolean isSecondaryMenuShowing() {
		return state == SHOW_SECONDARY;
	}

	public void showMenu(boolean animate) {
		if (menu != null && mode != RIGHT) {
			show(SHOW_MENU);
		}
	}

	public void showSecondaryMenu(boolean animate) {
		if (secondaryMenu != null && mode != LEFT) {
			show(SHOW_SECONDARY);
		}
	}

	public void showContent(boolean animate) {
		show(SHOW_CONTENT);
	}

	public void toggle(boolean animate) {
		if (state == SHOW_CONTENT) {
			showMenu(animate);
		} else {
			showContent(animate);
		}
	}

	private void show(int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		apply();
		if (newState != SHOW_CONTENT && onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	// 按当前状态显示/隐藏菜单并平移内容
	private void apply() {
		if (menu != null) {
			menu.setVisibility(state == SHOW_MENU ? VISIBLE : INVISIBLE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(state == SHOW_SECONDARY ? VISIBLE : INVISIBLE);
		}
		if (content != null) {
			int slide = Math.max(0, getWidth() - behindOffset);
			content.setTranslationX(state == SHOW_MENU ? slide : state == SHOW_SECONDARY ? -slide : 0);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		int behindSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY);
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		}
		if (menu != null) {
			menu.measure(behindSpec, hSpec);
		}
		if (secondaryMenu != null) {
			secondaryMenu.measure(behindSpec, hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (content != null) {
			content.layout(0, 0, w, h);
		}
		if (menu != null) {
			menu.layout(0, 0, menu.getMeasuredWidth(), h);
		}
		if (secondaryMenu != null) {
			secondaryMenu.layout(w - secondaryMenu.getMeasuredWidth(), 0, w, h);
		}
		apply();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != content && transformer != null) {
			canvas.save();
			// The transformer always receives 1 here, whereas the library passes the current open
			// fraction while the menu slides.
			transformer.transformCanvas(canvas, 1f);
			boolean more = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			return more;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (content == null || shadowWidth <= 0) {
			return;
		}
		int left = (int) (content.getLeft() + content.getTranslationX());
		if (state == SHOW_MENU && shadow != null) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		} else if (state == SHOW_SECONDARY && secondaryShadow != null) {
			int right = left + content.getWidth();
			secondaryShadow.setBounds(right, 0, right + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	// 菜单打开时，点一下露出的内容即关闭；否则按触摸模式，横向滑动打开或关闭菜单
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			handled = false;
			tracking = state != SHOW_CONTENT || touchMode == TOUCHMODE_FULLSCREEN
					|| (touchMode == TOUCHMODE_MARGIN && (downX < margin || downX > getWidth() - margin));
			return state != SHOW_CONTENT && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			return tracking && swipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				swipe(ev);
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking && !handled && state != SHOW_CONTENT && onContent(ev.getX())) {
				showContent(false);
			}
			tracking = false;
			return true;
		default:
			tracking = false;
			return true;
		}
	}

	private boolean onContent(float x) {
		float left = content.getLeft() + content.getTranslationX();
		return x >= left && x < left + content.getWidth();
	}

	// 横向位移超过阈值且大于纵向位移时执行一次打开或关闭
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (handled || Math.abs(dx) <= touchSlop * 2 || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return handled;
		}
		handled = true;
		if (state == SHOW_MENU && dx < 0 || state == SHOW_SECONDARY && dx > 0) {
			showContent(false);
		} else if (state == SHOW_CONTENT && touchMode != TOUCHMODE_NONE) {
			if (dx > 0) {
				showMenu(false);
			} else {
				showSecondaryMenu(false);
			}
		}
		return true;
	}
}
