/*
 * Builds an image grid with one cell per selected local image path, drawn by ImageBaseAdapter,
 * plus a final add-picture cell. For example, 3 paths give 4 cells, where positions 0 to 2 show
 * images and position 3 shows the add icon.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nornenor.toufangtong.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已选图片的缩略图，末尾一格是添加按钮（发布产品、添加广告内容）
 */
public class ImageAddAdapter extends ImageBaseAdapter {

	/**
	 * The same list the base adapter reads, so both agree on the image count.
	 */
	private List<String> paths;

	public ImageAddAdapter(Context context, List<String> paths) {
		super(context, paths);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no path, so callers get null for the last position.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < paths.size()) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_image);
			convertView.setTag(viewHolder);
		}
		ImageView iv = ((ViewHolder) convertView.getTag()).ivImg;
		// A recycled cell may still have a pending image load from an earlier image position, and
		// that load would otherwise replace the add icon later.
		ImageLoader.getInstance().cancelDisplayTask(iv);
		iv.setImageResource(R.drawable.add_pic);
		return convertView;
	}
}
