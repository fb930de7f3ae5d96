/*
 * Lists content categories using the same row layout as the content list. The title shows the
 * category name and the second line its aCen text, while the time and all four buttons are hidden.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.ContentCateBean;

import java.util.List;

public class MyContentCategoryAdapter extends BaseAdapter {
	private Context					context;
	private MyContentClickListener mListener;
	private List<ContentCateBean>	contents;

	public MyContentCategoryAdapter(Context context, List<ContentCateBean> contents,
			MyContentClickListener mListener) {
		this.context = context;
		this.mListener = mListener;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都新建条目，不复用convertView
		ViewHolder viewHolder = new ViewHolder();
		// Inflated against parent with attachToRoot false, so the layout's own layout parameters
		// are kept but the row is not added here; the list adds it.
		View view = LayoutInflater.from(context).inflate(R.layout.item_mycontent, parent, false);
		viewHolder.txTitle = (TextView) view.findViewById(R.id.tx_item_mycontent_title);
		viewHolder.txCategory = (TextView) view.findViewById(R.id.tx_item_mycontent_category);
		viewHolder.txTime = (TextView) view.findViewById(R.id.tx_item_mycontent_time);
		viewHolder.btScan = (Button) view.findViewById(R.id.bt_item_mycontent_scan);
		viewHolder.btChange = (Button) view.findViewById(R.id.bt_item_mycontent_change);
		viewHolder.btBidden = (Button) view.findViewById(R.id.bt_item_mycontent_bidden);
		viewHolder.btDelete = (Button) view.findViewById(R.id.bt_item_mycontent_delete);

		view.setTag(viewHolder);

		// 分类名称和说明，条目的时间和按钮不用
		ContentCateBean cate = contents.get(position);
		viewHolder.txTitle.setText(cate.getaName());
		viewHolder.txCategory.setText(cate.getaCen());
		viewHolder.txTime.setVisibility(View.GONE);
		// Hiding all four buttons leaves only the two text lines visible in the row.
		for (Button bt : new Button[] { viewHolder.btScan, viewHolder.btChange, viewHolder.btBidden, viewHolder.btDelete }) {
			bt.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView	txTitle;
		TextView	txCategory, txTime;
		Button		btScan, btChange, btBidden, btDelete;
	}

	/**
	 * Same contract as in MyContentAdapter: onClick reads the clicked view's tag as an Integer
	 * position and hands it to myOnClick. Any view using this listener must therefore carry an
	 * Integer tag, or unboxing a null tag throws.
	 */
	abstract public static class MyContentClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myOnClick(v, (Integer) v.getTag());
		}

		// 把被点击按钮所在的位置传给调用方
		public abstract void myOnClick(View v, int position);
	}
}
