/*
 * Shows local image files, given as absolute paths, in a grid or list through Universal Image
 * Loader. It uses one shared options object and reuses rows through a ViewHolder.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nornenor.toufangtong.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本地图片适配器：显示从相册中选中的图片（文件的绝对路径）
 */
public class ImageBaseAdapter extends BaseAdapter {

	private Context context;
	private List<String> paths;
	private DisplayImageOptions options;

	public ImageBaseAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
		// These options replace the app-wide defaults for these loads: a placeholder while loading
		// and on failure, the memory cache only, and RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg)
				.showImageOnFail(R.drawable.bg)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 本地文件
		ImageLoader.getInstance().displayImage("file://" + paths.get(position), viewHolder.ivImg, options);
		return convertView;
	}

	/**
	 * Also used by ImageAddAdapter, so rows from either adapter carry the same tag type and can be
	 * recycled between them.
	 */
	class ViewHolder {
		ImageView ivImg;
	}

}
