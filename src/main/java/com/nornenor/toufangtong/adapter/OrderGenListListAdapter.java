/*
 * Shows the products of one store inside a row of the outer order list, each with name, brief,
 * quantity, total, picture and a content label that opens a chooser. Rows are cached per position
 * in this adapter's own map rather than recycled. The content click starts CateResultActivity for
 * a result through mActivity, so the answer arrives in that activity's onActivityResult, not in
 * this adapter.
 */
package com.nornenor.toufangtong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.CateResultActivity;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one store's products inside the OrderGenListAdapter row at outerPosition.
 */
public class OrderGenListListAdapter extends BaseAdapter {

	private Context context;
	private Activity mActivity;
	private List<ShoppingcartBean> beans;
	/**
	 * Copied into the extra of every content click.
	 */
	private int outerPosition;

	private MyImageLoader loader;
	/**
	 * Created per adapter instance; since the outer adapter makes a new instance on each bind,
	 * cached rows last only as long as that instance.
	 */
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	public OrderGenListListAdapter(Context context,Activity mActivity,
			List<ShoppingcartBean> beans,int position) {
		this.context = context;
		this.mActivity = mActivity;
		this.beans = beans;
		
		loader = new MyImageLoader(context);
		this.outerPosition = position;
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
		if (maps.get(position) == null) {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_item_order_products_list, parent, false);
			maps.put(position, view);

			viewHolder.txName = (TextView) view
					.findViewById(R.id.tx_item_item_order_products_list_title);
			viewHolder.txBrief = (TextView) view
					.findViewById(R.id.tx_item_item_order_products_list_brief);
			viewHolder.txAmount = (TextView) view
					.findViewById(R.id.tx_item_item_order_products_list_amount);
			viewHolder.txMoney = (TextView) view
					.findViewById(R.id.tx_item_item_order_products_list_order);

			viewHolder.ivImg = (ImageView) view
					.findViewById(R.id.iv_item_item_order_products_list);
			viewHolder.txContent = (TextView) view
					.findViewById(R.id.tx_item_item_order_product_list_getcontent);
			view.setTag(viewHolder);
		} else {
			view = maps.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}

		ShoppingcartBean bean = beans.get(position);

		viewHolder.txName.setText(bean.getgName());
		viewHolder.txBrief.setText(bean.getgBrief());
		viewHolder.txAmount.setText(String.valueOf(bean.getScNum()));
		viewHolder.txMoney.setText(String.valueOf(bean.getSumMoney()));
		// The chosen content's name is shown when present; with no content bean or a null name the
		// fixed prompt label is shown instead.
		if (bean.getContentBean() != null
				&& bean.getContentBean().getcName() != null) {
			viewHolder.txContent.setText(bean.getContentBean().getcName());
		} else {
			viewHolder.txContent.setText("选择(可选)");
		}
		viewHolder.txContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With outer row 2 and inner row 0 the extra reads "2,0"; request code 1 is what
				// mActivity's onActivityResult receives for this request.
				Intent intent = new Intent(context,
						CateResultActivity.class);
				// "outerPosition,innerPosition" identifies the product row
				intent.putExtra("position", outerPosition+","+position);
				mActivity.startActivityForResult(intent, 1);
			}
		});

		// Reset to the placeholder before loading so a reused view never shows another product's
		// picture; a null image name skips the load.
		viewHolder.ivImg.setTag(bean.getgImgs());
		viewHolder.ivImg.setImageResource(R.drawable.bg);
		if (viewHolder.ivImg.getTag() != null
				&& viewHolder.ivImg.getTag().equals(bean.getgImgs())) {
			// Placeholder while loading and on failure, memory and disk caching, and RGB_565
			// decoding at two bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg)
					.showImageOnFail(R.drawable.bg).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/Tft/Uploads/upload/"
							+ viewHolder.ivImg.getTag(), viewHolder.ivImg,
					options);
		}
		return view;
	}

	class ViewHolder {
		TextView txName;
		TextView txBrief;
		TextView txAmount;
		TextView txMoney;
		TextView txContent;
		ImageView ivImg;
		
	}

}
