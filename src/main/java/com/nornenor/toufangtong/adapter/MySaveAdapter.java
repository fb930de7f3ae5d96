/*
 * Lists saved products, showing image, title, description, price and author per row, with rows
 * recycled through a ViewHolder tag. Images are loaded by Universal Image Loader from a fixed
 * upload prefix plus the product's image name. Type 1 caps the list at three rows.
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

public class MySaveAdapter extends BaseAdapter {
	private Context context;
	private List<ProductListBean> list;

	private MyImageLoader mImageLoader;

	/** 为1时最多显示3条 */
	private int type;

	public MySaveAdapter(Context context, List<ProductListBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		if (mImageLoader == null) {
			mImageLoader = new MyImageLoader(context);
		}
	}

	@Override
	public int getCount() {
		// E.g. ten items give 3 rows for type 1 and 10 otherwise; three or fewer items always give
		// their own count.
		if (list.size() > 3) {
			if (type == 1) {
				return 3;
			} else {
				return list.size();
			}
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mysave, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_mysave);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tx_item_mysave_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tx_item_mysave_desc);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tx_item_mysave_price);
			viewHolder.author = (TextView) convertView.findViewById(R.id.tx_item_mysave_author);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductListBean product = list.get(position);
		// The view is tagged with the current image name and then compared with that same name, so
		// the load runs only when getImage is not null.
		viewHolder.image.setTag(product.getImage());

		// The placeholder is set first so a recycled row does not keep the previous product's
		// picture while the new one loads.
		viewHolder.image.setImageResource(R.drawable.bg);
		if (viewHolder.image.getTag() != null && viewHolder.image.getTag().equals(product.getImage())) {
			// Loading and failure both show the same bg placeholder, and results are cached in
			// memory and on disk. RGB_565 uses two bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg)
					.showImageOnFail(R.drawable.bg)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// ImageLoader must have been initialised with a configuration before this call, or it
			// throws.
			ImageLoader.getInstance().displayImage("http://www.picture-host.example/Tft/Uploads/upload/" + viewHolder.image.getTag(),
					viewHolder.image, options);

		}

		viewHolder.title.setText(product.getTitle());
		viewHolder.desc.setText(product.getDesc());
		viewHolder.price.setText(product.getPrice());
		viewHolder.author.setText("发布者："+product.getAuthor());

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
