/*
 * Binds product records to rows of a separate own-product layout, showing picture, title,
 * description and price. Rows are recycled through a ViewHolder in the view's tag, and pictures go
 * through the Universal Image Loader singleton with memory and disk caching, which must already be
 * configured.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.ProductListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListOwnAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; after changing it the caller must call notifyDataSetChanged for the list
	 * to redraw.
	 */
	private List<ProductListBean> list;

	public ProductListOwnAdapter(Context context, List<ProductListBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_product_list_own, parent, false);

			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_item_product_own);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tx_item_product_own_title);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.tx_item_product_own_desc);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tx_item_product_own_price);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.tx_item_product_author);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductListBean product = list.get(position);

		// Placeholder first so a recycled row never shows the old image; a null image name leaves
		// it in place and skips loading.
		viewHolder.image.setTag(product.getImage());
		viewHolder.image.setImageResource(R.drawable.bg);
		if (viewHolder.image.getTag() != null
				&& viewHolder.image.getTag().equals(product.getImage())) {
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of the alpha
			// channel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg)
					.showImageOnFail(R.drawable.bg).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/Tft/Uploads/upload/"
							+ viewHolder.image.getTag(), viewHolder.image, options);
		}

		viewHolder.title.setText(product.getTitle());
		viewHolder.desc.setText(product.getDesc());
		viewHolder.price.setText(product.getPrice());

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
