/*
 * Shows a store's categories as a list of top-level categories, each with a grid of its children.
 * The constructor keeps a category only when its parent is not in the given list. Each row then
 * puts a new ChildAdapter over that category's getChildren into its GridView, so the child lists
 * must already be filled in.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.CategorySelfBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店内分类适配器：每行是一个一级分类，下面的网格显示它的下级分类
 */
public class StoreDetailCategoryAdapter extends BaseAdapter {

	/**
	 * Used by both the outer adapter and the inner ChildAdapter to inflate rows.
	 */
	private Context context;
	// 一级分类：上级分类不在列表中的分类（下级分类已挂在各自上级的 children 中）
	private List<CategorySelfBean> beans;

	public StoreDetailCategoryAdapter(Context context, List<CategorySelfBean> cates) {
		this.context = context;
		beans = new ArrayList<CategorySelfBean>();
		// Compares every pair, taking n squared steps: with A (cId 1, pId 0) and B (cId 2, pId 1),
		// A has no match and is kept, while B's pId matches A's cId and B is dropped.
		for (int i = 0; i < cates.size(); i++) {
			boolean hasParent = false;
			// j also runs over i itself, so a category whose pId equals its own cId counts as
			// having a parent and is left out.
			for (int j = 0; j < cates.size(); j++) {
				if (cates.get(i).getpId() == cates.get(j).getcId()) {
					hasParent = true;
					break;
				}
			}
			if (!hasParent) {
				beans.add(cates.get(i));
			}
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store_detail_category, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_store_detail_all);
			viewHolder.gvChildren = (GridView) convertView.findViewById(R.id.gv_item_store_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CategorySelfBean bean = beans.get(position);
		viewHolder.txName.setText(bean.getcName());
		// Each bind replaces the grid's adapter, so a recycled row never shows the children of its
		// earlier category.
		viewHolder.gvChildren.setAdapter(new ChildAdapter(bean.getChildren()));
		return convertView;
	}

	class ViewHolder {
		TextView txName;
		GridView gvChildren;
	}

	/**
	 * 下级分类网格的适配器
	 */
	class ChildAdapter extends BaseAdapter {

		/**
		 * Taken as given from the parent's getChildren; it must not be null.
		 */
		private List<CategorySelfBean> children;

		ChildAdapter(List<CategorySelfBean> children) {
			this.children = children;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public Object getItem(int position) {
			return children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txName;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_item_store_detail_category, parent, false);
				txName = (TextView) convertView.findViewById(R.id.tx_item_item_store_detail_category);
				// The single TextView itself is stored as the tag, with no holder class.
				convertView.setTag(txName);
			} else {
				txName = (TextView) convertView.getTag();
			}
			txName.setText(children.get(position).getcName());
			return convertView;
		}
	}

}
