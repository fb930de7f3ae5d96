/*
 * Builds one row per store for an order being placed: store name, a nested product list, the
 * store's total and a message box. Views are cached per position in a map supplied by the caller
 * instead of being recycled, and index remembers which message box was last touched so that box
 * gets focus back when its row is rebound.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;
import java.util.Map;

public class OrderGenListAdapter extends BaseAdapter {

	private Context context;
	private Activity mActivity;
	private List<ShoppingcartBean> beans;
	/**
	 * Position of the last touched message box; -1 means none has been touched yet.
	 */
	int index = -1; 
	private MyImageLoader loader;
	/**
	 * Owned by the caller and keyed only by position, so a cached view is reused for whatever bean
	 * now sits at that position and rebound from it.
	 */
	private Map<Integer, View> maps;

	public OrderGenListAdapter(Context context, Activity mActivity,
			List<ShoppingcartBean> beans, Map<Integer, View> maps) {
		this.context = context;
		this.mActivity = mActivity;
		this.beans = beans;

		loader = new MyImageLoader(context);
		this.maps = maps;
	}

	public int getCount() {
		return beans.size();
	}

	public Object getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view;
		// one view is kept per position so typed messages are not lost
		if (maps.get(position) == null) {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_order_products_list, null, false);
			maps.put(position, view);

			viewHolder.txStoreName = (TextView) view
					.findViewById(R.id.tx_item_order_products_list_store);
			viewHolder.lvProds = (ListView) view
					.findViewById(R.id.lv_item_order_products_list);
			viewHolder.etMsg = (EditText) view
					.findViewById(R.id.et_item_order_products_list);

			viewHolder.txSummoney = (TextView) view
					.findViewById(R.id.tx_item_order_products_list_summoney);
			view.setTag(viewHolder);
		} else {
			view = maps.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}

		ShoppingcartBean bean = beans.get(position);

		viewHolder.txStoreName.setText("店铺：" + bean.getsCompanyname());

		// A new inner adapter is built on every bind, so its own view cache starts empty each
		// time.
		viewHolder.lvProds.setAdapter(new OrderGenListListAdapter(context,
				mActivity, bean.getChildren(), position));

		viewHolder.txSummoney.setText("¥" + bean.getSumMoney());

		viewHolder.etMsg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = position;
				}
				// Returning false leaves the EditText's own touch handling in place, so it still
				// gains focus and places the caret.
				return false;
			}
		});
		// Focus is cleared on each bound row and requested again only on the row matching index,
		// with the caret at the end; with index 2, only row 2 takes focus.
		viewHolder.etMsg.clearFocus();
		if (index != -1) {   
			if (index == position) {
				viewHolder.etMsg.requestFocus();
				viewHolder.etMsg.setSelection(viewHolder.etMsg.getText().length());
			}
		}

		return view;
	}

	class ViewHolder {
		TextView txStoreName;
		ListView lvProds;
		TextView txSummoney;
		EditText etMsg;
	}

}
