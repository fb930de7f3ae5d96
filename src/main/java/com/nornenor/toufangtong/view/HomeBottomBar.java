/*
 * A home-screen bottom bar with three tabs numbered 1, 4 and 5, plus a count badge over the cart
 * entry. Tapping a tab calls setState to restyle the tabs and refresh the badge, then reports the
 * tab number to the optional listener. The context, cart layout and badge are static, so every
 * instance shares them and the most recently built bar wins. setBv can be called without an
 * instance but relies on one having been built. Badge counts come from the size of
 * CartListFragment.products and depend on UtilsOther.isLogin.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.util.UtilsOther;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部栏的封装
 */
public class HomeBottomBar extends LinearLayout implements OnClickListener{
	private LinearLayout layout1;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private ImageView iv1;
	private ImageView iv4;
	private ImageView iv5;
	private TextView tx1;
	private TextView tx4;
	private TextView tx5;
	/**
	 * These tags go on the icons, and setState compares them with its argument to pick the
	 * selected tab.
	 */
	private int TAG_1 = 1;
	private int TAG_4 = 4;
	private int TAG_5 = 5;

	private OnItemChangedListener onItemChangedListener;
	private static LinearLayout llCart;// 底部栏直接显示商品数量

	/**
	 * Static, and each constructor overwrites it, so the static setBv uses the context of the
	 * newest bar.
	 */
	private static Context mContext;

	private List<ViewGroup> layouts;

	 /**
	  * Created lazily by setBv or setState and reused afterwards; setTargetView attaches it again
	  * to the cart layout.
	  */
	 private static BadgeView bv =null;
	
	// 一个接口方法
	public interface OnItemChangedListener {
		public void onItemChanged(int index);
	}

	public HomeBottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HomeBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// Inflated without a parent, so the XML supplies no layout params; the weighted params
		// below are set by hand before addView.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar_home, null,false);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
		mView.setLayoutParams(layoutParams);
		
		layout1 = (LinearLayout) mView.findViewById(R.id.bottom_bar_first_ll);
		layout4 = (LinearLayout) mView.findViewById(R.id.bottom_bar_forth_ll);
		llCart = (LinearLayout) mView.findViewById(R.id.ll_bottom_bar_home_shoppingcart);
		layout5 = (LinearLayout) mView.findViewById(R.id.bottom_bar_fifth_ll);


		iv1 = (ImageView) mView.findViewById(R.id.bottom_bar_first);
		iv4 = (ImageView) mView.findViewById(R.id.bottom_bar_forth);
		iv5 = (ImageView) mView.findViewById(R.id.bottom_bar_fifth);
		tx1 = (TextView) mView.findViewById(R.id.tx_bottom_bar_first);
		tx4 = (TextView) mView.findViewById(R.id.tx_bottom_bar_forth);
		tx5 = (TextView) mView.findViewById(R.id.tx_bottom_bar_fifth);


		iv1.setTag(TAG_1);
		iv4.setTag(TAG_4);
		iv5.setTag(TAG_5);

		layout1.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);


		layouts = new ArrayList<ViewGroup>();
		layouts.add(layout1);
		layouts.add(layout4);
		layouts.add(layout5);

		
		this.addView(mView);
	}

	@Override
	public void onClick(View v) {
		// Each branch restyles first and then notifies, so the listener sees the bar already
		// showing the new tab.
		switch (v.getId()) {
		case R.id.bottom_bar_first_ll:
			setState(1);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(1);
			}
			break;

		case R.id.bottom_bar_forth_ll:
			setState(4);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(4);
			}
			break;

		case R.id.bottom_bar_fifth_ll:
			setState(5);
			if (onItemChangedListener != null) {
				onItemChangedListener.onItemChanged(5);
			}
			break;


		}
	}

	public static void setBv() {
		// 设置角标
				if (!UtilsOther.isLogin(mContext)) {
					if(bv==null){
						bv = new BadgeView(mContext);
						bv.setTargetView(llCart);//底部栏显示商品数量
					}
					bv.setText(null);
				}else{
					if(bv==null){
					bv = new BadgeView(mContext);
					bv.setVisibility(View.VISIBLE);
					bv.setBackgroundResource(R.drawable.red_tip);
					}
					bv.setTargetView(llCart);//底部栏显示商品数量
					if(bv!=null){
						
						// For example, three products give a red tip reading 3, while an empty or
						// null list leaves a transparent badge with no text.
						if(CartListFragment.products!=null&&CartListFragment.products.size()>0){
							bv.setBackgroundResource(R.drawable.red_tip);
							bv.setText(String.valueOf(CartListFragment.products.size()));	
						}else {
							bv.setBackgroundColor(Color.TRANSPARENT);
							bv.setText(null);
						}
					}
				
				}
	
	}

	public void setState(Integer i) {
		
		// 设置角标
		if (CartListFragment.products!=null&&CartListFragment.products.size()>0) {
			if(bv==null){
			bv = new BadgeView(mContext);
			}
			bv.setVisibility(View.VISIBLE);
			bv.setTargetView(llCart);//底部栏显示商品数量
			bv.setBackgroundResource(R.drawable.red_tip);
			bv.setText(String.valueOf(CartListFragment.products.size()));	
			
		} else {
			
			if(bv!=null){
				bv.setBackgroundColor(Color.TRANSPARENT);
				bv.setText(null);
			}
		}
		
		
		
		// Compares Integer references; they match because the tags and the argument are small
		// autoboxed ints, which Java caches, so equal values share one instance.
		if (iv1.getTag() == i) {
			
			// The selected tab gets its "normal" drawable and red text, and the others get their
			// "focus" drawable and grey text; a value other than 1, 4 or 5 leaves the styling
			// unchanged.
			iv1.setBackgroundResource(R.drawable.main_bottom_tab_home_normal);
			iv4.setBackgroundResource(R.drawable.main_bottom_tab_cart_focus);
			iv5.setBackgroundResource(R.drawable.main_bottom_tab_personal_focus);
			tx1.setTextColor(0xfff84e4e);
			tx4.setTextColor(0xff909090);
			tx5.setTextColor(0xff909090);
			
		} else if (iv4.getTag() == i) {
			iv4.setBackgroundResource(R.drawable.main_bottom_tab_cart_normal);
			iv1.setBackgroundResource(R.drawable.main_bottom_tab_home_focus);
			iv5.setBackgroundResource(R.drawable.main_bottom_tab_personal_focus);
			tx1.setTextColor(0xff909090);
			tx4.setTextColor(0xfff84e4e);
			tx5.setTextColor(0xff909090);
			
		} else if (iv5.getTag() == i) {
			iv5.setBackgroundResource(R.drawable.main_bottom_tab_personal_normal);
			iv1.setBackgroundResource(R.drawable.main_bottom_tab_home_focus);
			iv4.setBackgroundResource(R.drawable.main_bottom_tab_cart_focus);
			tx1.setTextColor(0xff909090);
			tx4.setTextColor(0xff909090);
			tx5.setTextColor(0xfff84e4e);
			
		}

		// Runs after the badge update above, so a logged-out user ends with an empty badge even
		// when the cart list has items.
		if (!UtilsOther.isLogin(mContext)) {
			if(bv==null){
				bv = new BadgeView(mContext);
				bv.setTargetView(llCart);//底部栏显示商品数量
			}
			bv.setText(null);
		}
		
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

}
