/*
 * Gives a ViewPager one prebuilt PullToRefreshView per page, in list order. Each page adds its
 * view to the container and returns that same view as the page key, which is why isViewFromObject
 * compares by identity.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welnovio.csc.view.PullToRefreshView;

import java.util.ArrayList;

/**
 * 菜品分类的页面：每类一个下拉刷新列表。
 */
public class FoodPagerAdapter extends PagerAdapter {

	private ArrayList<PullToRefreshView> views;

	/**
	 * The context is not kept, and the list is held by reference. After changing the list, the
	 * caller must call notifyDataSetChanged for the pager to see the new count.
	 */
	public FoodPagerAdapter(Context context, ArrayList<PullToRefreshView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
