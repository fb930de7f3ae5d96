/*
 * Feeds product rows to a list or grid, inflating item_product_list_two once per new row and
 * keeping its child views in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. For each position getView first shows the bg placeholder. It then has the shared
 * Universal Image Loader fetch the product image from the uploads base address with the image name
 * appended as-is. Finally it fills title, description, price and author. The list is kept by
 * reference, so callers who change it must call notifyDataSetChanged.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListTwoAdapter extends BaseAdapter {
	/**
	 * Read on every getCount and getView call, so it must be non-null and must not change without
	 * notifying the adapter.
	 */
	private List<ProductListBean> list;
	private Context context;
	/**
	 * Needed only to measure the screen width that sets the image height.
	 */
	private Activity mActivity;
	private MyImageLoader mImageLoader;

	public ProductListTwoAdapter(Context context,Activity mActivity,  List<ProductListBean> list) {
		this.context = context;
		this.list = list;
		this.mActivity=mActivity;
		// The field is still null when the constructor runs, so every adapter builds its own
		// MyImageLoader here.
		if (mImageLoader == null)
			mImageLoader = new MyImageLoader(context);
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
		// The id is the position itself, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// holder is attached; otherwise the holder comes back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing parent with attachToRoot false keeps the row root's layout params from XML
			// without adding the row to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_list_two, parent, false);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_product);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(viewHolder.image.getLayoutParams());
			// Height is half the screen width minus 50 pixels. On a 1080-pixel-wide screen that is
			// 540 - 50 = 490. It is set only at inflation, and recycled rows keep it.
			param.height = UtilsOther.getScreenWidth(mActivity)/2-50;
			viewHolder.image.setLayoutParams(param);
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.tx_item_product_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tx_item_product_desc);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tx_item_product_price);
			viewHolder.author = (TextView) convertView.findViewById(R.id.tx_item_product_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductListBean product = list.get(position);
		
		 viewHolder.image.setTag(product.getImage());
		 // Resetting to the placeholder first stops a recycled row from showing the previous
		 // product's picture while the new one loads.
		 viewHolder.image.setImageResource(R.drawable.bg);
			if (viewHolder.image.getTag() != null && viewHolder.image.getTag().equals(product.getImage())) {
				// Shows bg while loading and on failure, and caches in memory and on disk. RGB_565
				// uses 2 bytes per pixel instead of ARGB_8888's 4.
				ImageLoader.getInstance().displayImage("http://www.shop.example/uploads/" + viewHolder.image.getTag(), viewHolder.image, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg)
				.showImageOnFail(R.drawable.bg)
				            .cacheInMemory(true)
				            .cacheOnDisk(true)
				            .bitmapConfig(Bitmap.Config.RGB_565)
				            .build());
			
			}
		
		viewHolder.title.setText(product.getTitle());
		viewHolder.desc.setText(product.getDesc());
		viewHolder.price.setText(product.getPrice());
		viewHolder.author.setText(product.getAuthor());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView desc;
		TextView price;
		TextView author;
	}

}
