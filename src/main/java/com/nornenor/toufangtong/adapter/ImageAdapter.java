/*
 * Shows a list of album pictures, loading each through MyImageLoader from a fixed host prefix plus
 * the bean's small-picture path. Rows are recycled through a ViewHolder tag, and each newly
 * inflated row's picture height is fixed to a quarter of the screen width, measured through the
 * Activity.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.AlbumPicBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context	    context;
	private List<AlbumPicBean> images;
	private MyImageLoader loader;
	private Activity mActivity;

	public ImageAdapter(Context context, Activity mActivity, List<AlbumPicBean> images) {
		this.context = context;
		this.mActivity = mActivity;
		this.images = images;
		// One loader per adapter, shared by every row.
		loader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {

		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img_normal, parent, false);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_image_normal);
			
			// 图片高度为屏幕宽度的四分之一
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewHolder.ivPic.getLayoutParams());
			// E.g. a 1080-pixel-wide screen gives a height of 270. It is set only on inflation, so
			// recycled rows keep the height they got then.
			params.height = UtilsOther.getScreenWidth(mActivity) / 4;
			viewHolder.ivPic.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs on each bind, recycled rows included, so the row's ImageView is always pointed at
		// the current position's picture.
		loader.DisplayImage("http://www.picture-host.example/android/" + images.get(position).getpSmallPath(),
				viewHolder.ivPic, false);

		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
	}

}
