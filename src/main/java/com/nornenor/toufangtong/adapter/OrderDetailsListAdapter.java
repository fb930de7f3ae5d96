/*
 * Binds order line items to rows and decides, from each item's order state and refund flag, which
 * of the cancel, refund, confirm and review labels are visible. Each visible action view and the
 * content view get the row position as their tag and share one MyClickListener, which casts that
 * tag back to an Integer and passes it to onMyClick with the clicked view. Rows are recycled
 * through a ViewHolder, so every view whose visibility depends on the item is set in every branch.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.OrderDetailsListBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailsListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDetailsListBean> beans;
	private MyImageLoader loader;
	private MyClickListener listener;

	public OrderDetailsListAdapter(Context context,
			List<OrderDetailsListBean> beans, MyClickListener listener) {
		this.context = context;
		this.beans = beans;

		loader = new MyImageLoader(context);
		this.listener = listener;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_detail_product, null, false);

			viewHolder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_order_details_img);

			viewHolder.txDesc = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_desc);

			viewHolder.txAmount = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_amount);
			viewHolder.txPrice = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_price);
			viewHolder.txName = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_name);
			viewHolder.txContent = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_content);
			viewHolder.txOrderState = (TextView) convertView
					.findViewById(R.id.tx_item_order_details_orderstate);

			viewHolder.txAct = (TextView) convertView
					.findViewById(R.id.tx_item_order_detail_act);

			viewHolder.txCancel = (TextView) convertView
					.findViewById(R.id.tx_item_order_detail_cancel);

			viewHolder.txRefund = (TextView) convertView
					.findViewById(R.id.tx_item_order_detail_refund);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getAmsId, getOdState and getOdRefund are compared by calling equals on the returned
		// value, so each must be non-null for every item.
		OrderDetailsListBean bean = beans.get(position);

		// recycled rows must follow the current item
		if (bean.getAmsId().equals("0")) {
			viewHolder.txContent.setVisibility(View.GONE);
		} else {
			viewHolder.txContent.setVisibility(View.VISIBLE);
		}

		// The image is reset to the placeholder first so a recycled row never keeps the previous
		// item's picture; when the item has no image name the load is skipped and the placeholder
		// stays.
		viewHolder.ivImg.setTag(bean.getgImgs());
		viewHolder.ivImg.setImageResource(R.drawable.bg);
		if (viewHolder.ivImg.getTag() != null
				&& viewHolder.ivImg.getTag().equals(bean.getgImgs())) {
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

		viewHolder.txAmount.setText(bean.getOdNum());
		viewHolder.txDesc.setText(bean.getgBrief());
		viewHolder.txPrice.setText(bean.getgPrice0());
		viewHolder.txName.setText(bean.getgName());

		// txAct starts with the state text, which the confirm and review branches below replace
		// with their own label; when the view is hidden it keeps the state text.
		viewHolder.txAct.setText(bean.getOdStateStr());
		viewHolder.txOrderState.setText(bean.getOdStateStr());

		// Cancel shows only for state "0" with refund flag "0"; state "0" with flag "1" hides it.
		if (bean.getOdState().equals("0") && bean.getOdRefund().equals("0")) {
			viewHolder.txCancel.setVisibility(View.VISIBLE);

			viewHolder.txCancel.setTag(position);
			viewHolder.txCancel.setText("取消订单");
			viewHolder.txCancel.setOnClickListener(listener);

		} else {
			viewHolder.txCancel.setVisibility(View.GONE);
		}

		// Refund shows for states "1", "2" or "3" while the refund flag is "0", so states "2" and
		// "3" with flag "0" show refund and confirm together.
		if ((bean.getOdState().equals("1") || bean.getOdState().equals("2") || bean
				.getOdState().equals("3")) && bean.getOdRefund().equals("0")) {
			viewHolder.txRefund.setVisibility(View.VISIBLE);

			viewHolder.txRefund.setTag(position);
			viewHolder.txRefund.setText("申请退款");
			viewHolder.txRefund.setOnClickListener(listener);

		} else {
			viewHolder.txRefund.setVisibility(View.GONE);
		}

		// The confirm branch runs for states "2" or "3" unless the refund flag is "1", so a flag
		// of "2" still shows it; states "4" and "6" get the review label, and every other state
		// hides the view.
		if ((bean.getOdState().equals("2") || bean.getOdState().equals("3"))
				&& !bean.getOdRefund().equals("1")) {
			viewHolder.txAct.setVisibility(View.VISIBLE);
			viewHolder.txAct.setTag(position);
			viewHolder.txAct.setOnClickListener(listener);
			viewHolder.txAct.setText("去确认");

		} else if (bean.getOdState().equals("4") || bean.getOdState().equals("6")) {
			viewHolder.txAct.setVisibility(View.VISIBLE);
			viewHolder.txAct.setTag(position);
			viewHolder.txAct.setOnClickListener(listener);
			viewHolder.txAct.setText("去评价");
		} else {
			viewHolder.txAct.setVisibility(View.GONE);
		}

		// The content view is clickable on every row, so onMyClick must tell the views apart by v,
		// since all share one listener and one kind of tag.
		viewHolder.txContent.setTag(position);
		viewHolder.txContent.setOnClickListener(listener);

		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView txDesc;
		TextView txAmount;
		TextView txPrice;
		TextView txName;
		TextView txContent;
		TextView txOrderState;
		TextView txAct;
		TextView txCancel;
		TextView txRefund;
	}

	/**
	 * DataSetObservable rejects a null observer with an IllegalArgumentException; this override
	 * turns a null argument into a no-op.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public abstract static class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The cast needs an Integer tag on every view this listener is attached to, which
			// getView sets just before each setOnClickListener.
			onMyClick(v, (Integer) v.getTag());
		}

		public abstract void onMyClick(View v, int position);
	}

}
