/*
 * Lists customer-service QQ entries with one row per QQSetBean, showing nickname, number and type.
 * A ViewHolder caches the three text views so recycled rows skip the lookups.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.QQSetBean;

import java.util.List;

/**
 * 客服QQ列表适配器：客服昵称、QQ号、类型（售前/售后）
 */
public class MyQQAdapter extends BaseAdapter {

	private Context context;
	private List<QQSetBean> beans;

	public MyQQAdapter(Context context, List<QQSetBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qqserve, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_qqserve_name);
			viewHolder.txNum = (TextView) convertView.findViewById(R.id.tx_item_qqserve_num);
			viewHolder.txType = (TextView) convertView.findViewById(R.id.tx_item_qqserve_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every recycled row gets all three fields overwritten, so no text from an earlier bean
		// stays behind.
		QQSetBean bean = beans.get(position);
		viewHolder.txName.setText(bean.getKfName());
		viewHolder.txNum.setText(bean.getQq());
		// The type text comes from the bean's getTypeStr, not from a raw field.
		viewHolder.txType.setText(bean.getTypeStr());
		return convertView;
	}

	class ViewHolder {
		TextView txName;
		TextView txNum;
		TextView txType;
	}

}
