package com.prirofen.hg.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.prirofen.hg.MainActivity;

/**
 * 所有帧的父类，提供所依附的MainActivity和关闭自己的方法
 */
public class BaseFragment extends Fragment {

	// Set in onAttach, so it is ready in onCreate and stays set for callbacks after a detach.
	protected MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	/**
	 * 关闭当前帧：从MainActivity的回退栈中弹出
	 */
	public void finish() {
		mainActivity.removeFragment();
	}
}
