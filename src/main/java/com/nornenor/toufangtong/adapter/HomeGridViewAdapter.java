/*
 * Feeds a grid from a list of strings, one cell per entry, showing the entry's text and, for the
 * first six positions, a fixed icon chosen by position. A cell is inflated only when no recycled
 * view is given, and its views are kept in a ViewHolder stored as the view's tag. Text and icon
 * are bound again on every call.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import java.util.List;

/**
 * 
 * @description 首页九宫格
 */
public class HomeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the cell bound last.
	 */
	private ViewHolder viewHolder = null;

	public HomeGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 每个新建的条目都需要自己的ViewHolder
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_category, parent, false);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tx_item_home_category);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_home_category);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mTextView.setText(list.get(position));
		setImageRsc(viewHolder, position);

		return convertView;
	}

	/**
	 * Maps positions 0 to 5 onto icons 1 to 6, e.g. position 2 gets ic_category_3. Any other
	 * position makes no call, so the ImageView keeps whatever drawable it already shows.
	 */
	private void setImageRsc(ViewHolder holder, int position) {
		if (position == 0) {
			holder.mImageView.setImageResource(R.drawable.ic_category_1);
		} else if (position == 1) {
			holder.mImageView.setImageResource(R.drawable.ic_category_2);
		} else if (position == 2) {
			holder.mImageView.setImageResource(R.drawable.ic_category_3);
		} else if (position == 3) {
			holder.mImageView.setImageResource(R.drawable.ic_category_4);
		} else if (position == 4) {
			holder.mImageView.setImageResource(R.drawable.ic_category_5);
		} else if (position == 5) {
			holder.mImageView.setImageResource(R.drawable.ic_category_6);
		}
	}

	class ViewHolder {
		ImageView mImageView;
		TextView  mTextView;
	}

}
