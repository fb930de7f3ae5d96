/*
 * Shows one image per URL string, each row's ImageView being filled by MyImageLoader from a fixed
 * host prefix joined with the string, so the list holds paths relative to that host. Rows are
 * inflated once and recycled through a ViewHolder tag.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private static final String	TAG	  = "ImageListAdapter";

	private Context				context;
	private List<String>		imgUrls;

	private MyImageLoader		loader;

	public ImageListAdapter(Context context, List<String> imgUrls) {
		this.context = context;
		this.imgUrls = imgUrls;
		// Created per adapter, so every row of this list shares one loader.
		loader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHoder) convertView.getTag();
		}

		String url = imgUrls.get(position);
		// E.g. an entry "a/b.jpg" is loaded from the prefix followed by "a/b.jpg". This runs on
		// each bind, so recycled rows show the current position's image.
		loader.DisplayImage("http://www.picture-host.example/android/" + url, viewHolder.mImageView, false);

		return convertView;
	}

	class ViewHoder {
		ImageView mImageView;
	}
}
