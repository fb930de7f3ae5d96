/*
 * Pages a ViewPager through a caller-built list of ImageViews, one per page. Each page's own view
 * is added to the container on instantiation and removed on destroy, so isViewFromObject can match
 * pages by identity. When the page type is "prod_detail", tapping an image opens
 * ImageBrowserActivity with every URL and the tapped index.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 带点击事件的viewPager
 */
public class ImagePagerClickAdapter extends PagerAdapter {
	private static final String	TAG	  = "ImagePagerClickAdapter";
	private Context				context;
	private List<ImageView>		views;

	private MyImageLoader		loader;

	private List<String>		imgUrls;
	
	private Activity mActivity;
	
	/** 当前的页面类型 */
	private String mType;

	public ImagePagerClickAdapter(Context context, List<ImageView> views, List<String> imgUrls, 
			Activity mActivity, String mType) {
		this.context = context;
		this.views = views;
		this.imgUrls = imgUrls;
		this.mActivity = mActivity;
		this.mType = mType;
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
	public Object instantiateItem(ViewGroup container, final int position) {
		try {
			ImageView mImageView = views.get(position);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// A null mType throws here and is caught below, so the page is not added and null is
			// returned.
			if (mType.equals("prod_detail")) {
				// 点击后打开大图浏览
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
						// position is the final parameter captured by the listener, so it is the
						// index of the tapped page.
						intent.putExtra("position", position);
						
						Bundle bundle = new Bundle();
						// The cast needs imgUrls to be an ArrayList; it runs at click time,
						// outside the try block.
						bundle.putStringArrayList("imgUrls", (ArrayList<String>) imgUrls);
						intent.putExtras(bundle);
						
						mActivity.startActivity(intent);
					}
				});
			}
			
			container.addView(mImageView);
		} catch (Exception e) {
			return null;
		}
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
