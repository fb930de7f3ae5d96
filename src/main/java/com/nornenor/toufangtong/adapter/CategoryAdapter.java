/*
 * Shows a list of product categories with one name per row. It reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.CategoryBean;

import java.util.List;

/**
 * 商品分类列表适配器，每行显示一个分类名称
 */
public class CategoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so a caller that changes this list must call notifyDataSetChanged.
	 */
	private List<CategoryBean> beans;

	public CategoryAdapter(Context context, List<CategoryBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_category_name);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its ViewHolder, so no findViewById runs again.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txName.setText(beans.get(position).getcName());
		return convertView;
	}

	class ViewHolder {
		TextView txName;
	}

}
