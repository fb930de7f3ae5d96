/*
 * Pages bundled banner images endlessly in a ViewPager, mapping each page position back onto the
 * list with a modulo, and opens a store page for banners that carry one.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.bean.BannerLocalBean;

import java.util.List;

public class BannerLocalAdapter extends PagerAdapter {

	private static final String TAG = "BannerPagerAdapter";
	private Context context;
	private List<BannerLocalBean> banners;
	private Activity mActivity;

	public BannerLocalAdapter(Context context,Activity mActivity, List<BannerLocalBean> banners) {
		this.context = context;
		this.banners = banners;
		this.mActivity =mActivity;
	}

	@Override
	public int getCount() {
		// An empty list gives zero pages; otherwise Integer.MAX_VALUE pages make the carousel seem
		// endless.
		return banners.size() == 0 ? banners.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView mImageView;
		if(banners.size()==0){
			// Returns null without adding a view, but with an empty list getCount is zero, so no
			// page asks for one.
			mImageView = null;
		}else{
			mImageView = new ImageView(container.getContext());
			// position % size wraps the page onto the list: with 3 banners, page 7 shows banner 1.
			mImageView.setImageResource(banners.get(position%banners.size()).getImgId());
			// Only banners with a positive pid get a click listener, which opens StoreActivity
			// with that pid as sId, recomputing the index from the captured final position.
			if(banners.get(position%banners.size()).getPid()>0){
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StoreActivity.class);
						intent.putExtra("sId", banners.get(position%banners.size()).getPid());
						context.startActivity(intent);
					}
				});
			}
	        container.addView(mImageView);
		}
		
		return  mImageView;
	}

	@Override  
    public void destroyItem(ViewGroup container, int position, Object object)   
    {  
		container.removeView((View)object);  
	}
	

}
