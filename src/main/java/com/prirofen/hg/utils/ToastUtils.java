/*
 * Shows short messages in a Toast whose custom view, a padded layout with one white text line, is
 * built once and reused, so each call only swaps the text. MainActivity.context must be set before
 * the first call.
 */
package com.prirofen.hg.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;

/**
 * 显示Toast信息工具类
 * 
 */
public class ToastUtils {
	
	private static Toast toast;//Toast对象
	private static LinearLayout linearLayout;
	private static TextView textView;
	
	/**
	 * 显示Toast信息
	 * @param content
	 */
	public static void toast(String content ){
		// One Toast instance is created lazily and reused for every message.
		if(toast == null){
			toast = new Toast(MainActivity.context);
		}
		toast.setView(createToastView(content));
		toast.show();
	}
	
	/**
	 * 创建Toast信息显示的View
	 * @param content
	 * @return
	 */
	private static View createToastView(String content) {
		if(linearLayout==null){
			linearLayout = new LinearLayout(MainActivity.context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.setPadding(25, 25, 25, 25);
			linearLayout.setBackgroundResource(R.drawable.toast_bg);
			textView = new TextView(MainActivity.context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextSize(12);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			textView.setText(content);
			linearLayout.addView(textView);
		}else{
			textView.setText(content);
		}
		return linearLayout;
	}
	
	public static void cancelToast(){
		// Only valid after toast has run once, since the Toast is created lazily there.
		toast.cancel();
	}
	
	public void showWaitProgressView() {
		
	}
	
}
