/*
 * Lists orders, each row holding the store name, the order sum and a nested ListView of the
 * order's child items fed by its own OrderListListAdapter. Rows are cached per position in a map
 * rather than taken from convertView. Every bind tags the nested list with the outer position, so
 * MyOrderClickListener reports which order was tapped.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.bean.MyOrderListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderListAdapter extends BaseAdapter {
	private static final String                 TAG	 = "MyOrderAdapter";

	/**
	 * Filled on the first bind of each position and never cleared, so a position always gets back
	 * the view it first got.
	 */
	private Map<Integer, View>		map	 = new HashMap<Integer, View>();

	private Context						context;
	private BaseActivity mActivity;
	private List<MyOrderListBean>		orders;

	private OrderListListAdapter		childrenAdapter;

	private MyOrderClickListener listener;

	private HashMap<String, String> paramDatas;

	public MyOrderListAdapter(Context context, BaseActivity mActivity, List<MyOrderListBean> orders, 
			MyOrderClickListener listener) {
		this.context = context;
		this.orders = orders;
		this.mActivity = mActivity;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = null;

		if (map.get(posi) == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so the layout's root layout_ attributes are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_myorder_list, null, false);
			viewHolder.txStoreName = (TextView) view.findViewById(R.id.tx_item_myorder_list_storename);
			viewHolder.txSumMoney = (TextView) view.findViewById(R.id.tx_item_myorder_list_summoney);
			viewHolder.lvChildren = (ListView) view.findViewById(R.id.lv_item_myorder_list);
			// Keeps the nested list from taking focus away from the outer list's rows.
			viewHolder.lvChildren.setFocusable(false);

			view.setTag(viewHolder);
			map.put(posi, view);
		} else {
			view = map.get(posi);
			viewHolder = (ViewHolder) view.getTag();
		}

		final MyOrderListBean order = orders.get(posi);
		viewHolder.txStoreName.setText(order.getsName());
		viewHolder.txSumMoney.setText(order.getoSum());

		// A new child adapter is built on every bind, so the nested list always shows the current
		// order's children.
		OrderListListAdapter adapter = new OrderListListAdapter(context, order.getChildren());
		viewHolder.lvChildren.setAdapter(adapter);
		viewHolder.lvChildren.setTag(posi);
		viewHolder.lvChildren.setOnItemClickListener(listener);
		adapter.notifyDataSetChanged();

		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// DataSetObservable rejects a null observer with an exception, so a null observer is
		// ignored here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	abstract public static class MyOrderClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The child row's position is dropped; the parent list's tag gives the outer order
			// index, e.g. tapping any child of order 1 calls myClick(view, 1).
			myClick(view, (Integer) parent.getTag());
		}
		
		public abstract void myClick(View view, int position);
		
	}

	class ViewHolder {
		TextView	txStoreName, txSumMoney;
		ListView	lvChildren;
	}
}
