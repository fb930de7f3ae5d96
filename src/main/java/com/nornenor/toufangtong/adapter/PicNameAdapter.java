/*
 * Shows rows with an icon and a label from a list of SimpleCateBean. The icon comes from the
 * bean's cpId, read as a drawable resource id, and the label from its name.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.SimpleCateBean;

import java.util.List;

/**
 * 图标加文字的适配器：图标为 SimpleCateBean 的 cpId（图片资源id），文字为其名称
 */
public class PicNameAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, and each row reads the bean at its position when drawn.
	 */
	private List<SimpleCateBean> beans;

	public PicNameAdapter(Context context, List<SimpleCateBean> beans) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_and_name, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_pic_and_name_icon);
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_pic_and_name_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SimpleCateBean bean = beans.get(position);
		// setImageResource reads cpId as a resource id, so for this adapter that field must hold a
		// drawable id rather than a category id.
		viewHolder.ivIcon.setImageResource(bean.getCpId());
		viewHolder.txName.setText(bean.getcName());
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView txName;
	}

}
