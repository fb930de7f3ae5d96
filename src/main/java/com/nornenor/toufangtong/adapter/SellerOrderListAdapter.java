/*
 * Shows seller orders, each row holding a buyer name, an order total and a nested ListView of the
 * order's items bound through OrderListListAdapter. Rows are cached by position in map instead of
 * reusing convertView. Each position is inflated once and keeps its view for the adapter's
 * lifetime, while its data is rebound on every call. A tap inside a nested list reaches
 * MyOrderClickListener. It reads the outer order index from the nested ListView's tag and passes
 * that to myClick with the tapped child view.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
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

import com.nornenor.toufangtong.bean.MyOrderListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卖家订单列表适配器
 */
public class SellerOrderListAdapter extends BaseAdapter{

	private static final String TAG = "MyOrderAdapter";
	private Context context;
	private List<MyOrderListBean> orders;
	private Activity mActivity;
	/**
	 * Maps position to its row view. Nothing here removes entries, so it grows to one view per
	 * position ever shown. After the orders change, a position reuses its old view with new data.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	private MyOrderClickListener listener;

	public SellerOrderListAdapter(Context context,Activity mActivity, List<MyOrderListBean> orders,MyOrderClickListener listener){
		super();
		this.context = context;
		this.orders = orders;
		this.mActivity=mActivity;
		this.listener=listener;
	}

	@Override
	public int getCount(){
		return orders.size();
	}

	@Override
	public Object getItem(int position){
		return orders.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int posi, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		// The recycled view passed in is discarded, so rows come only from map.
		convertView = null;
		if(map.get(posi) == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_list, null,false);
			
			viewHolder.txBuyerName = (TextView) convertView.findViewById(R.id.tx_item_myorder_list_storename);
			viewHolder.txSumMoney = (TextView) convertView.findViewById(R.id.tx_item_myorder_list_summoney);
			viewHolder.lvChildren = (ListView) convertView.findViewById(R.id.lv_item_myorder_list);
			
			convertView.setTag(viewHolder);
			map.put(posi, convertView);
		}else{
			convertView = map.get(posi);
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new child adapter is built on every bind, so the nested list always reflects the
		// current order's children.
		MyOrderListBean order = orders.get(posi);
		viewHolder.txBuyerName.setText(order.getuName());
		viewHolder.txSumMoney.setText(order.getoSum());
		 OrderListListAdapter adapter = new OrderListListAdapter(context, order.getChildren());
		 viewHolder.lvChildren.setAdapter(adapter);
		 // The nested list's own onItemClick position is the child index. The outer order index
		 // travels in this tag instead.
		 viewHolder.lvChildren.setTag(posi);
		 viewHolder.lvChildren.setOnItemClickListener(listener);
		 adapter.notifyDataSetChanged();

		return convertView;
	}

	class ViewHolder{
		TextView txBuyerName;
		TextView txSumMoney;
		ListView lvChildren;
	}
	

	public abstract static class MyOrderClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The child position argument is dropped. myClick receives the order index read from
			// the nested ListView's tag, not the index of the tapped child.
			myClick(view, (Integer) parent.getTag());
		}

		public abstract void myClick(View v,int position);
		
	}
	
	/**
	 * Null observers are skipped because DataSetObservable throws IllegalArgumentException when
	 * asked to unregister null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer){
		if(observer != null){
			super.unregisterDataSetObserver(observer);
		}
	}

}
