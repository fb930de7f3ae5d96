/*
 * Binds order line items for the seller's order-detail screen, recycling rows through a ViewHolder
 * kept in the row tag. getView loads the part of the image field before the first dash and fills
 * the text views. It then sets the visibility of the comment, cancel, refund and action views from
 * amsId, odState and odRefund. Each toggle is set in both branches, so a recycled row never keeps
 * an earlier order's buttons. Every clickable view carries its row position as an Integer tag and
 * shares one MyClickListener. The host gets (view, position) and must tell buttons apart by the
 * view's id.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情适配器
 * 
 */
public class SellerOrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailsListBean> beans;
	private MyImageLoader loader;
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	/**
	 * One instance handles clicks for every button of every row, so each view it is attached to
	 * must hold an Integer position tag.
	 */
	private MyClickListener listener;

	public SellerOrderDetailsAdapter(Context context, List<OrderDetailsListBean> beans, MyClickListener myClickListener) {
		super();
		this.context = context;
		this.beans = beans;
		this.loader = new MyImageLoader(context);
		this.listener = myClickListener;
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
				// Inflating with a null root drops the layout_ attributes of the row's root
				// element, so the list applies its default row params.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, null, false);
				viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_order_details_img);
				viewHolder.txDesc = (TextView) convertView.findViewById(R.id.tx_item_order_details_desc);
				viewHolder.txAmount = (TextView) convertView.findViewById(R.id.tx_item_order_details_amount);
				viewHolder.txPrice = (TextView) convertView.findViewById(R.id.tx_item_order_details_price);
				viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_order_details_name);
				viewHolder.txContent = (TextView) convertView.findViewById(R.id.tx_item_order_details_content);
				viewHolder.txOrderState = (TextView) convertView.findViewById(R.id.tx_item_order_details_orderstate);
				viewHolder.txAct = (TextView) convertView.findViewById(R.id.tx_item_order_detail_act);
				viewHolder.txCancel = (TextView) convertView.findViewById(R.id.tx_item_order_detail_cancel);
				viewHolder.txRefund = (TextView) convertView.findViewById(R.id.tx_item_order_detail_refund);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
				}
		
		OrderDetailsListBean bean = beans.get(position);

		// The string "0" hides the comment view and any other value shows it. A null amsId throws
		// NullPointerException here.
		if(!bean.getAmsId().equals("0")){
			viewHolder.txContent.setVisibility(View.VISIBLE);//显示评论
		}else{
			viewHolder.txContent.setVisibility(View.GONE);//隐藏评论
		}

		 viewHolder.ivImg.setTag(bean.getgImgs());
		 viewHolder.ivImg.setImageResource(R.drawable.bg);
			if (viewHolder.ivImg.getTag() != null && viewHolder.ivImg.getTag().equals(bean.getgImgs())) {
				// Only the text before the first '-' is used. For "a.jpg-b.jpg" that is "a.jpg",
				// and a value with no dash is used whole.
				ImageLoader.getInstance().displayImage("http://www.shop.example/uploads/" + bean.getgImgs().split("-")[0], viewHolder.ivImg, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg)
				.showImageOnFail(R.drawable.bg)
				            .cacheInMemory(true)
				            .cacheOnDisk(true)
				            .bitmapConfig(Bitmap.Config.RGB_565)
				            .build());
			
			}
		viewHolder.txAmount.setText(bean.getOdNum());
		viewHolder.txDesc.setText(bean.getgBrief());
		viewHolder.txPrice.setText(bean.getgPrice0());
		viewHolder.txName.setText(bean.getgName());
		// This label is overwritten below when odState is "1", "4" or "5" with no refund pending,
		// and left otherwise, though the view may then be hidden.
		viewHolder.txAct.setText(bean.getOdStateStr());
		viewHolder.txOrderState.setText(bean.getOdStateStr());

		//取消订单
		if(bean.getOdState().equals("0")){
			//设置按钮显示
			viewHolder.txCancel.setVisibility(View.VISIBLE);
			//设置按钮点击的tag
			viewHolder.txCancel.setTag(position);
			//设置按钮文字
			viewHolder.txCancel.setText("取消订单");
			//设置按钮点击事件
			viewHolder.txCancel.setOnClickListener(listener);
		}else{
			// Hiding in every other state matters because a recycled row may have shown the cancel
			// button for an earlier order.
			viewHolder.txCancel.setVisibility(View.GONE);
		}
		
		//订单为退款状态下
		if(bean.getOdRefund().equals("1")){
			//设置按钮显示
			viewHolder.txRefund.setVisibility(View.VISIBLE);
			//设置按钮点击的tag
			viewHolder.txRefund.setTag(position);
			//设置按钮文字
			viewHolder.txRefund.setText("买家申请退款");
			//设置按钮点击事件
			viewHolder.txRefund.setOnClickListener(listener);
			
		}else{
			//设置按钮隐藏
			viewHolder.txRefund.setVisibility(View.GONE);
		}
		
		// A pending refund (odRefund "1") hides the action view even in states "1", "4" and "5".
		// For example, odState "4" with odRefund "1" shows only the refund button. odState "4"
		// with odRefund "0" shows the action with its second label.
		if(bean.getOdState().equals("1")&&!bean.getOdRefund().equals("1")){
			viewHolder.txAct.setVisibility(View.VISIBLE);
			viewHolder.txAct.setText("确认发布");
			viewHolder.txAct.setTag(position);
			viewHolder.txAct.setOnClickListener(listener);
		}else if((bean.getOdState().equals("4") || bean.getOdState().equals("5"))&&!bean.getOdRefund().equals("1")){
			
				viewHolder.txAct.setVisibility(View.VISIBLE);
				viewHolder.txAct.setText("去评价");
				viewHolder.txAct.setTag(position);
				viewHolder.txAct.setOnClickListener(listener);
		}else{
			viewHolder.txAct.setVisibility(View.GONE);
			
		}
		// The comment view gets its position tag and listener only here. These lines also re-apply
		// the tag and listener to the action view whatever branch ran above.
		viewHolder.txContent.setTag(position);
		viewHolder.txAct.setTag(position);
		viewHolder.txContent.setOnClickListener(listener);
		viewHolder.txAct.setOnClickListener(listener);
		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView txName;
		TextView txDesc;
		TextView txPrice;
		TextView txAmount;
		TextView txAct;
		/**评论*/
		TextView txContent;
		/**订单状态*/
		TextView txOrderState;
		/** 取消订单*/
		TextView txCancel;
		/**申请退款*/
		TextView txRefund;
		
	}

	/**
	 * Unpacks the position from the clicked view's tag. A missing tag throws NullPointerException
	 * on unboxing, and a non-Integer tag throws ClassCastException.
	 */
	public abstract static class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			onMyClick(v, (Integer) v.getTag());
		}

		public abstract void onMyClick(View v,int position);
		
	}

	/**
	 * Null observers are skipped because DataSetObservable throws IllegalArgumentException when
	 * asked to unregister null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
