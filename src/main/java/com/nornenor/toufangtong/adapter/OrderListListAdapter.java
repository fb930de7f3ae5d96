/*
 * Lists the goods within one order, with image, name, unit price, quantity and state per row. Row
 * views are cached in a ViewHolder. Each adapter has its own MyImageLoader, which loads the first
 * image of the goods from the server's upload directory.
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

import com.nornenor.toufangtong.bean.OrderChildBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

/**
 * 订单中的商品列表适配器：图片、名称、单价、数量、状态
 */
public class OrderListListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderChildBean> beans;
	/**
	 * Created once per adapter in the constructor and reused for every row.
	 */
	private MyImageLoader loader;

	public OrderListListAdapter(Context context, List<OrderChildBean> beans) {
		this.context = context;
		this.beans = beans;
		loader = new MyImageLoader(context);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_item_order_orders, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_item_order_orders_img);
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_item_order_orders_name);
			viewHolder.txPrice = (TextView) convertView.findViewById(R.id.tx_item_item_order_orders_price);
			viewHolder.txAmount = (TextView) convertView.findViewById(R.id.tx_item_item_order_orders_amount);
			viewHolder.txState = (TextView) convertView.findViewById(R.id.tx_item_item_order_orders_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderChildBean bean = beans.get(position);
		// gImgs holds image file names joined by "-", and only the first is shown: "a.jpg-b.jpg"
		// loads the upload path plus "a.jpg", and a value with no "-" is used whole; gImgs must
		// not be null.
		loader.DisplayImage("http://www.shop.example/Tft/Uploads/upload/" + bean.getgImgs().split("-")[0], viewHolder.ivImg, false);
		viewHolder.txName.setText(bean.getgName());
		// The price is shown as given with a yuan sign in front, with no formatting: a gPrice0 of
		// 12.5 shows "¥12.5".
		viewHolder.txPrice.setText("¥" + bean.getgPrice0());
		// The quantity is shown with an x in front: odNum 2 shows "x2".
		viewHolder.txAmount.setText("x" + bean.getOdNum());
		viewHolder.txState.setText(bean.getOdStateStr());
		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView txName;
		TextView txPrice;
		TextView txAmount;
		TextView txState;
	}

}
