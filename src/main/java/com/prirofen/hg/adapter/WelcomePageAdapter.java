/*
 * Shows a fixed list of views that are already built as ViewPager pages. instantiateItem attaches
 * the view at a position to the container and returns that same view as the page key.
 * isViewFromObject compares the key by identity, and destroyItem detaches it again.
 */
package com.prirofen.hg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面适配器，页面为已经创建好的view
 */
public class WelcomePageAdapter extends PagerAdapter {

	private List<View> pages;

	public WelcomePageAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A view can have only one parent, so a page must be detached before it is added here
		// again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
