/*
 * Shows one image per ViewPager page. Each page is a new ImageView that loads the row's "picture"
 * value, appended to Const.BASE_PIC_URL, through a shared ImageLoader. Taps go to an optional
 * PagerItemOnClick, and each ImageView is returned as its own page key for destroyItem to remove.
 */
package com.welnovio.csc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnovio.csc.common.Const;
import com.welnovio.csc.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页广告图：每页一张 "picture"，点击交给 PagerItemOnClick。
 */
public class ImgPagerAdapter extends PagerAdapter {

	public interface PagerItemOnClick {
		void onclick(int position, View view);
	}

	private ArrayList<HashMap<String, String>> data;
	private Context context;
	private ImageLoader loader;
	private PagerItemOnClick itemOnClick;

	public ImgPagerAdapter(ArrayList<HashMap<String, String>> data, Context context) {
		this.data = data;
		this.context = context;
		loader = new ImageLoader(context);
	}

	public void setOnItemClick(PagerItemOnClick itemOnClick) {
		this.itemOnClick = itemOnClick;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView img = new ImageView(context);
		// FIT_XY stretches the picture to the page bounds whatever its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		loader.DisplayImage(Const.BASE_PIC_URL + data.get(position).get("picture"), img);
		// The listener field is read at click time, so a later setOnItemClick also reaches pages
		// already built. The position is captured as final, so each page reports its own index.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOnClick != null) {
					itemOnClick.onclick(position, v);
				}
			}
		});
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
