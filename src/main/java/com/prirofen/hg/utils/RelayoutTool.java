package com.prirofen.hg.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 响应式布局工具：布局按设计稿尺寸（px）编写，运行时按真实屏幕尺寸等比缩放
 */
public class RelayoutTool {

	private static float scale = 1f;
	// Views whose padding and text size are done, and layout params already scaled. Params are
	// kept apart because a view built from XML gets its params only after its constructor ran.
	private static final Set<View> relayoutedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	private static final Set<ViewGroup.LayoutParams> relayoutedParams = Collections.newSetFromMap(new WeakHashMap<ViewGroup.LayoutParams, Boolean>());

	/**
	 * 以设计稿尺寸和屏幕尺寸计算缩放比例
	 * @param context
	 * @param designWidth	设计稿宽度（px）
	 * @param designHeight	设计稿高度（px）
	 */
	public RelayoutTool(Context context, int designWidth, int designHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// One ratio for both axes, the smaller one, so shapes keep their proportions and a
		// full design screen fits.
		scale = Math.min((float) dm.widthPixels / designWidth, (float) dm.heightPixels / designHeight);
	}

	/**
	 * 缩放view及其所有子view的尺寸、外边距、内边距和字体大小，每个view只缩放一次
	 * @param view
	 */
	public static void relayoutViewHierarchy(View view) {
		if (view == null) {
			return;
		}
		if (relayoutedViews.add(view)) {
			view.setPadding(scaleValue(view.getPaddingLeft()), scaleValue(view.getPaddingTop()),
					scaleValue(view.getPaddingRight()), scaleValue(view.getPaddingBottom()));
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
			}
		}
		relayoutLayoutParams(view);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				relayoutViewHierarchy(viewGroup.getChildAt(i));
			}
		}
	}

	private static void relayoutLayoutParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null || !relayoutedParams.add(params)) {
			return;
		}
		// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
		if (params.width > 0) {
			params.width = scaleValue(params.width);
		}
		if (params.height > 0) {
			params.height = scaleValue(params.height);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
			mp.setMargins(scaleValue(mp.leftMargin), scaleValue(mp.topMargin),
					scaleValue(mp.rightMargin), scaleValue(mp.bottomMargin));
		}
		view.setLayoutParams(params);
	}

	private static int scaleValue(int value) {
		return Math.round(value * scale);
	}
}
