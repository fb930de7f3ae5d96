/*
 * Holds references to a detail screen's views, looked up once from the given activity. Callers can
 * then fill the name, description, price, comment counts, image pager and comment list without
 * repeated findViewById calls.
 */
package com.nornenor.toufangtong.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

public class DetailsViewHolder {
	public TextView txName;
	public TextView txBrief;
	public TextView txPrice;	
	public TextView txCommCount;
	public TextView txCommGood;
	public TextView txProdCount;
	
	public ViewPager vpImages;
	public ListViewForScrollView lvComments;
	
	public TextView txSave;
	
	/**
	 * The activity's content view must already be set, or every lookup returns null and the fields
	 * stay null.
	 */
	public DetailsViewHolder(Activity context) {
		this.txName = (TextView) context.findViewById(R.id.tx_activity_detail_title);
		this.txBrief = (TextView) context.findViewById(R.id.tx_activity_detail_desc);
		this.txPrice = (TextView) context.findViewById(R.id.tx_activity_detial_price);
		this.txCommCount = (TextView) context.findViewById(R.id.tx_activity_detail_commcount);
		this.txCommGood = (TextView) context.findViewById(R.id.tx_activity_detail_goodcommCount);
		this.txSave = (TextView) context.findViewById(R.id.tx_activity_details_bottom_save);
		
		this.vpImages = (ViewPager) context.findViewById(R.id.vp_activity_detail_img);
		this.lvComments = (ListViewForScrollView) context.findViewById(R.id.lv_activity_detail_comments);
	}
}
