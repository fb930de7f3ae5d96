/*
 * Binds product records to list rows showing picture, title, description, price and author. Rows
 * are recycled through a ViewHolder kept in each view's tag, and pictures are loaded through the
 * Universal Image Loader singleton, which must be configured with init before the first getView or
 * displayImage throws.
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
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private List<ProductListBean> list;
	private MyImageLoader mImageLoader;
	
	public ProductListAdapter(Context context, List<ProductListBean> list) {
		this.context = context;
		this.list = list;

		if (mImageLoader == null) {
			mImageLoader = new MyImageLoader(context);
		}

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_product_list, parent, false);

			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_item_product);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tx_item_product_title);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.tx_item_product_desc);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tx_item_product_price);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.tx_item_product_author);

			// The holder in the tag lets the else branch reach the same child views of a recycled
			// row without new lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductListBean product = list.get(position);

		// The placeholder is set before every load so a recycled row does not keep the previous
		// product's image; a null image name skips the load and leaves the placeholder.
		viewHolder.image.setTag(product.getImage());
		viewHolder.image.setImageResource(R.drawable.bg);
		if (viewHolder.image.getTag() != null
				&& viewHolder.image.getTag().equals(product.getImage())) {
			// RGB_565 stores two bytes per pixel instead of four, so a 400 by 400 image takes
			// 320,000 bytes rather than 640,000; the same placeholder covers loading and failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg)
					.showImageOnFail(R.drawable.bg).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// The address is a fixed upload path with the image name appended, so an image named
			// "a.jpg" is requested as that path followed by "a.jpg".
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/Tft/Uploads/upload/"
							+ viewHolder.image.getTag(), viewHolder.image, options);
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
