/*
 * Binds a list of store order records to list rows, showing each order's brief, state, buyer,
 * received amount, total and a picture. getView recycles row views through a ViewHolder kept in
 * the view's tag, so the findViewById lookups run only when a row is first inflated.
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

import com.nornenor.toufangtong.bean.MyStoreOrderBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class MyStoreOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, and read on every getCount and getView, so a caller that
	 * changes the list must call notifyDataSetChanged for the rows to follow.
	 */
	private List<MyStoreOrderBean> beans;
	private MyImageLoader loader;

	public MyStoreOrderAdapter(Context context, List<MyStoreOrderBean> beans) {
		this.context = context;
		this.beans = beans;

		loader = new MyImageLoader(context);
	}

	public int getCount() {
		return beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mystore_order, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_mystore_image);

			viewHolder.txBrief = (TextView) convertView
					.findViewById(R.id.tx_item_mystore_order_brief);
			viewHolder.txAct = (TextView) convertView
					.findViewById(R.id.tx_item_mystore_order_act);
			viewHolder.txBuyer = (TextView) convertView
					.findViewById(R.id.tx_item_mystore_order_buyer);
			viewHolder.txDoneMoney = (TextView) convertView
					.findViewById(R.id.tx_item_mystore_order_done_money);
			viewHolder.txMoney = (TextView) convertView
					.findViewById(R.id.tx_item_mystore_order_money);

			// Storing the holder in the tag is what lets the else branch below recover the same
			// child views from a recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyStoreOrderBean bean = beans.get(position);

		viewHolder.txBrief.setText(bean.getBrief());
		viewHolder.txAct.setText(bean.getState());
		viewHolder.txBuyer.setText(bean.getBuyer());
		viewHolder.txDoneMoney.setText(bean.getReceivedMoney());
		viewHolder.txMoney.setText(bean.getMoney());

		// The image address is a fixed server path with the item's image name appended.
		loader.DisplayImage("http://www.shop.example/android/"+bean.getImgUrl(),
				viewHolder.ivImg, false);

		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView txBrief;
		TextView txAct;
		TextView txBuyer;
		TextView txDoneMoney;
		TextView txMoney;
	}
}
