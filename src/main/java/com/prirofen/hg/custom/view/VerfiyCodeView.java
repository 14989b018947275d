/*
 * Builds a tappable strip of random characters, each in its own tilted TextView, and keeps the
 * characters in a buffer that getVerifyCodeString returns for comparison with user input.
 * Construction inflates a layout of TextViews and fills them. A tap clears the buffer and refills
 * the same views, while onCreate replaces them with four newly built views. The buffer matches the
 * screen only because getRandomString appends every character it returns, so callers must clear it
 * before each refill.
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.hg.R;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

import java.util.Random;

/**
 * 验证码视图类
 */
public class VerfiyCodeView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private TextView[] verifyCodeTextViews;
	/**
	 * Grows by one character per getRandomString call; holds for example "7K2Q" while the views
	 * show 7, K, 2 and Q.
	 */
	private StringBuilder verifyCodeString;
	
	
	public String getVerifyCodeString() {
		return verifyCodeString.toString();
	}

	public VerfiyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}

	public VerfiyCodeView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}
	
	private void init(){
		//设置背景色
		setBackgroundColor(Color.parseColor("#22444444"));
		setOrientation(HORIZONTAL);
		setClickable(true);
		setOnClickListener(this);
		
		//初始化变量
		verifyCodeString = new StringBuilder();

		View.inflate(context, R.layout.verifycode_view, this);
		// Assumes the inflated layout's first child is a LinearLayout whose children are all
		// TextViews; any other child type fails the cast below.
		LinearLayout verifyCodeLayout = (LinearLayout) getChildAt(0);
		verifyCodeTextViews = new TextView[verifyCodeLayout.getChildCount()];
		for (int i = 0; i < verifyCodeLayout.getChildCount(); i++) {
			verifyCodeTextViews[i] = (TextView) verifyCodeLayout.getChildAt(i);
		}
		setVerifyCodeText();
		
		ToastUtils.toast(verifyCodeLayout.getChildCount()+"");
		
		RelayoutTool.relayoutViewHierarchy(this);
	}
	
	/**
	 * 为每个验证码字符设置随机字符并旋转
	 */
	private void setVerifyCodeText() {
		for (int i = 0; i < verifyCodeTextViews.length; i++) {
			verifyCodeTextViews[i].setText(getRandomString());
			// nextInt(100)-50 gives an angle from -50 to 49 degrees, so each character tilts
			// independently in either direction.
			verifyCodeImageAnimation(verifyCodeTextViews[i], new Random().nextInt(100)-50);
		}
	}

	/**
	 * 初始化验证码
	 */
	public void onCreate() {
		removeAllViews();
		verifyCodeString.delete(0, verifyCodeString.length());
		// Discards the inflated views and always builds exactly four characters, however many the
		// layout held.
		verifyCodeTextViews = new TextView[4];
		for (int i = 0; i < 4; i++) {
			TextView verifyCode = new TextView(context);
			verifyCodeTextViews[i] = verifyCode;
			verifyCode.setWidth(40);
			verifyCode.setHeight(40);
			verifyCode.setTextSize(20);
			verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
			verifyCode.setGravity(Gravity.CENTER);
			verifyCode.setText(getRandomString());
			
			RelayoutTool.relayoutViewHierarchy(verifyCode);
			verifyCodeImageAnimation(verifyCode, new Random().nextInt(100)-50);
			
			addView(verifyCode);
		}
		ToastUtils.toast(verifyCodeString.toString());
		
		
	}

	/**
	 * 把View（每个字符）进行旋转动画
	 * @param view
	 * @param degrees
	 */
	public void verifyCodeImageAnimation(View view, int degrees) {

		// The pivot (20,20) is in absolute pixels, which is the centre of the 40x40 views built in
		// onCreate.
		RotateAnimation rotateAnimation = new RotateAnimation(0,
				degrees, 20f, 20f);
		// A zero duration with fill-after holds the view at the end angle, so it appears
		// statically tilted rather than turning.
		rotateAnimation.setDuration(0);
		rotateAnimation.setFillAfter(true);
		view.setAnimation(rotateAnimation);
	}

	/**
	 * 获得随机字符串
	 * @return
	 */
	private String getRandomString() {
		char n;
		Random r = new Random();

		if (r.nextBoolean()) {
			// Equal odds of a digit (char codes 48-57, '0'-'9') or an uppercase letter (65-90,
			// 'A'-'Z'); lowercase never appears.
			n = (char) (r.nextInt(10) + 48);
		} else {
			n = (char) (r.nextInt(26) + 65);
		}
		verifyCodeString.append(n);
		return n + "";
	}

	@Override
	public void onClick(View v) {
		// Clearing first keeps the buffer equal to the new characters instead of appending them
		// after the old ones.
		verifyCodeString.delete(0, verifyCodeString.length());
		setVerifyCodeText();
	}
}
