/*
 * Lists stores, recycling rows through a ViewHolder kept in the row tag. Each avatar loads through
 * this adapter's MyImageLoader from the uploads base address, and the name, business and product
 * count are filled in. getCount caps the rows at three when type is 1 or 3, so those modes show
 * only the first three stores while any other type shows all.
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

import com.nornenor.toufangtong.bean.StoreListBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	private Context context;
	private List<StoreListBean> stores;
	private int type;
	private MyImageLoader mImageLoader;

	public StoreListAdapter(Context context, List<StoreListBean> list,int type) {
		this.context = context;
		this.stores = list;
		this.type = type;
		if (mImageLoader == null)
			mImageLoader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {
		// With 10 stores, type 1 or 3 gives 3 rows and type 2 gives 10. With 2 stores, type 3
		// gives 2, since the cap applies only above three.
		return stores.size()>3 && (type == 1 || type == 3) ? 3 : stores.size();
	}

	@Override
	public Object getItem(int position) {
		// Not capped like getCount, so it indexes the full list.
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_store_list, parent, false);

			viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_item_store);
			viewHolder.txBusiness = (TextView) convertView.findViewById(R.id.tx_item_store_business);
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_store_name);
			viewHolder.txLevel = (TextView) convertView.findViewById(R.id.tx_item_store_level);
			viewHolder.txProdCount = (TextView) convertView.findViewById(R.id.tx_item_store_prodcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StoreListBean store = stores.get(position);
		// Uses the adapter's own MyImageLoader rather than the shared Universal Image Loader that
		// the other adapters here call directly.
		mImageLoader.DisplayImage("http://www.shop.example/uploads/" + store.getAvatar(), viewHolder.ivAvatar, false);
		viewHolder.txName.setText(store.getStoreName());
		viewHolder.txBusiness.setText(store.getBusiness());
		viewHolder.txProdCount.setText(String.valueOf(store.getProdCount()));

		return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView txName;
		TextView txBusiness;
		TextView txLevel;
		TextView txProdCount;		
	}
}
