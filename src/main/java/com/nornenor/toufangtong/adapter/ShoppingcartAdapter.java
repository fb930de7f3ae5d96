/*
 * Binds shopping-cart items grouped by store. Like the seller order list, it keeps one inflated
 * view per position in map instead of reusing convertView. For each row, getView shows the store
 * header only when the item's store id differs from the previous item's. It picks the selection
 * icons from CartListFragment.all and the item's own flag, and shows price, quantity and their
 * product as the line total before loading the image. The increment, decrement and select icons
 * carry their position in their tag and share one MyClickListener, which calls myOnClick(position,
 * view).
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingcartAdapter extends BaseAdapter
{
	private Context context;
	private List<ShoppingcartBean> owns;
	private static String TAG = "ShoppingcartAdapter";
	private MyClickListener mListener;
	private MyImageLoader imageLoader;

	/**
	 * Maps position to its row view and fills up as positions are first shown. After items are
	 * removed or reordered, a position keeps its old view and only the data is rebound.
	 */
	private Map<Integer,View>  map=new HashMap<Integer, View>();

	public ShoppingcartAdapter(Context context, ListView mListView, List<ShoppingcartBean> owns, MyClickListener mListener)
	{
		super();
		this.context = context;
		this.owns = owns;
		this.mListener = mListener;
		imageLoader = new MyImageLoader(context);

	}

	@Override
	public int getCount()
	{
		return owns.size();
	}

	@Override
	public Object getItem(int position)
	{
		return owns.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		View view=null;
		// A cache miss inflates and stores a new row. A hit reuses the row built for this position
		// earlier, whatever convertView the list passed in.
		if (map.get(position)==null)
		{
			mViewHolder=new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart, null, false);
			map.put(position, view);
			mViewHolder.ivSelect = (ImageView) view.findViewById(R.id.iv_item_shoppingcart_choose);
			mViewHolder.ivInc = (ImageView) view.findViewById(R.id.iv_item_shoppingcart_ammount_inc);
			mViewHolder.ivDec = (ImageView) view.findViewById(R.id.iv_item_shoppingcart_ammount_dec);
			mViewHolder.ivImg = (ImageView) view.findViewById(R.id.iv_item_shoppingcart_image);
			mViewHolder.txName = (TextView) view.findViewById(R.id.tx_item_shoppingcart_title);
			mViewHolder.txDesc = (TextView) view.findViewById(R.id.tx_item_shoppingcart_desc);
			mViewHolder.txPrice = (TextView) view.findViewById(R.id.tx_item_shoppingcart_price);
			mViewHolder.txAccount = (TextView) view.findViewById(R.id.tx_item_shoppingcart_account);
			mViewHolder.txSumMoney = (TextView) view.findViewById(R.id.tx_item_shoppingcart_sum_money);

			mViewHolder.ivStoreSelect = (ImageView) view.findViewById(R.id.iv_item_shoppingcart_store_choose);
			mViewHolder.txStoreName = (TextView) view.findViewById(R.id.tx_item_shoppingcart_store_name);
			mViewHolder.rlStore = (RelativeLayout) view.findViewById(R.id.rl_item_shoppingcart_store);
			view.setTag(mViewHolder);
		}else {
			view=map.get(position);
			mViewHolder=(ViewHolder) view.getTag();
		}
		final ShoppingcartBean bean = owns.get(position);

		// Items of one store show a single header only if they sit next to each other in owns.
		if (needTitle(position))
		{
			mViewHolder.rlStore.setVisibility(View.VISIBLE);
			mViewHolder.txStoreName.setText(bean.getsCompanyname());
		} else
		{
			mViewHolder.rlStore.setVisibility(View.GONE);
		}

		// The three checks combine so that the icons show as selected when either the global all
		// flag or the item's flag is true. Only when both are false are they unselected. For
		// example, all false with the item selected still gives the selected icon.
		if (CartListFragment.all)
		{
			mViewHolder.ivSelect.setImageResource(R.drawable.open_rule_select);
			if (mViewHolder.ivStoreSelect != null)
				mViewHolder.ivStoreSelect.setImageResource(R.drawable.open_rule_select);
		}
		if (bean.isSelected())
		{
			mViewHolder.ivSelect.setImageResource(R.drawable.open_rule_select);
			mViewHolder.ivStoreSelect.setImageResource(R.drawable.open_rule_select);
		}
		if (!CartListFragment.all && !bean.isSelected())
		{
			mViewHolder.ivSelect.setImageResource(R.drawable.open_rule_unselect);
			mViewHolder.ivStoreSelect.setImageResource(R.drawable.open_rule_unselect);
		}

		mViewHolder.txName.setText(bean.getgName());
		mViewHolder.txDesc.setText(bean.getgBrief());
		// The line total below is recomputed from quantity times unit price on every bind.
		// Quantity 3 at price 20 gives a product of 60, and it follows quantity changes once the
		// list is redrawn.
		mViewHolder.txPrice.setText(String.valueOf(bean.getgPrice0()));
		mViewHolder.txAccount.setText(String.valueOf(bean.getScNum()));

		// 设置总额
		mViewHolder.txSumMoney.setText(String.valueOf(bean.getScNum() * bean.getgPrice0()));

		mViewHolder.ivImg.setTag(bean.getgImgs());
		mViewHolder.ivImg.setImageResource(R.drawable.bg);
			if (mViewHolder.ivImg.getTag() != null && mViewHolder.ivImg.getTag().equals(bean.getgImgs())) {
				ImageLoader.getInstance().displayImage("http://www.shop.example/uploads/" + mViewHolder.ivImg.getTag(), mViewHolder.ivImg, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg)
				.showImageOnFail(R.drawable.bg)
				            .cacheInMemory(true)
				            .cacheOnDisk(true)
				            .bitmapConfig(Bitmap.Config.RGB_565)
				            .build());
			
			}

		// The tags let the shared listener know which cart item was tapped. The three icons are
		// told apart by their view ids.
		mViewHolder.ivInc.setTag(position);
		mViewHolder.ivDec.setTag(position);
		mViewHolder.ivSelect.setTag(position);
		mViewHolder.ivInc.setOnClickListener(mListener);
		mViewHolder.ivDec.setOnClickListener(mListener);
		mViewHolder.ivSelect.setOnClickListener(mListener);

		return view;
	}

	/**
	 * Row 0 always gets a header. Any other row gets one only when its sId differs from the row
	 * above. With sIds [5, 5, 7], headers show at rows 0 and 2.
	 */
	private boolean needTitle(int position)
	{
		boolean flag = true;
		if (position != 0)
		{
			ShoppingcartBean currentEntity = (ShoppingcartBean) getItem(position);
			ShoppingcartBean previousEntity = (ShoppingcartBean) getItem(position - 1);

			int currentStoreId = currentEntity.getsId();
			int previousStoreId = previousEntity.getsId();
			if (currentStoreId == previousStoreId)
			{
				flag = false;
			}
		}
		return flag;
	}

	public abstract static class MyClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// A missing tag throws NullPointerException on unboxing. Note the argument order here
			// is position first, then view.
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}

	class ViewHolder
	{
		ImageView ivImg;
		TextView txName;
		TextView txDesc;
		TextView txPrice;
		TextView txAccount;
		TextView txSumMoney;
		ImageView ivDec;
		ImageView ivInc;
		ImageView ivSelect;
		RelativeLayout rlStore;
		ImageView ivStoreSelect;
		TextView txStoreName;
	}

}
