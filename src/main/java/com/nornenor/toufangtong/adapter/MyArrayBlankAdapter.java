package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.SimpleCateBean;

import java.util.List;

/**
 * 文字列表适配器（带留白的行），每项显示 SimpleCateBean 的名称
 */
public class MyArrayBlankAdapter extends ArrayAdapter<SimpleCateBean> {

	private Context context;
	private List<SimpleCateBean> beans;

	public MyArrayBlankAdapter(Context context, List<SimpleCateBean> beans) {
		super(context, R.layout.item_text_single_blank, beans);
		this.context = context;
		this.beans = beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_single_blank, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_text_single_blank_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txName.setText(beans.get(position).getcName());
		return convertView;
	}

	class ViewHolder {
		TextView txName;
	}

}
