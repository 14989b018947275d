package com.prirofen.hg.custom.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.prirofen.hg.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		// An icon already set as the right drawable in XML is used in place of clear_icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.clear_icon);
		}
		int w = clearDrawable.getIntrinsicWidth() > 0 ? clearDrawable.getIntrinsicWidth() : (int) getTextSize();
		int h = clearDrawable.getIntrinsicHeight() > 0 ? clearDrawable.getIntrinsicHeight() : (int) getTextSize();
		clearDrawable.setBounds(0, 0, w, h);
		setClearIconVisible(false);
	}

	/**
	 * 设置清除图标的显示与隐藏
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView calls this while it is still being built, before init has run.
		if (clearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon sits between the right padding and the right compound padding.
			float x = event.getX();
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
