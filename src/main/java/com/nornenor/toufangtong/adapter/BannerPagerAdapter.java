/*
 * Pages remote banner images endlessly in a ViewPager, loading each page's image from a relative
 * path joined to the server base.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private static final String TAG = "BannerPagerAdapter";
	private Context context;
	private List<String> banners;
	private MyImageLoader loader;

	public BannerPagerAdapter(Context context, List<String> banners) {
		this.context = context;
		this.banners = banners;
		loader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {
		// An empty list gives zero pages; otherwise Integer.MAX_VALUE pages let the user keep
		// swiping.
		return banners.size() == 0 ? banners.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, which is what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView mImageView = new ImageView(container.getContext());
		// A fresh ImageView is made for each page and removed in destroyItem; with 4 banners, page
		// 9 loads banners.get(1).
		loader.DisplayImage(
				"http://www.shop.example/android/" + banners.get(position % banners.size()),
				mImageView, false);
		container.addView(mImageView);
		return mImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
