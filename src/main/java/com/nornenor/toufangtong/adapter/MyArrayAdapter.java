/*
 * Shows SimpleCateBean names as text rows in an ArrayAdapter. The row layout and the id of its
 * name view are set through the constructor, so subclasses can reuse the binding with a different
 * layout.
 */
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
 * 文字列表适配器，每项显示 SimpleCateBean 的名称
 */
public class MyArrayAdapter extends ArrayAdapter<SimpleCateBean> {

	private Context context;
	private List<SimpleCateBean> beans;
	/**
	 * Row layout and the TextView id inside it, set once by the constructor and used by every
	 * getView.
	 */
	private int layout;
	private int nameId;

	public MyArrayAdapter(Context context, List<SimpleCateBean> beans) {
		this(context, beans, R.layout.item_text_single, R.id.tx_item_text_single_name);
	}

	/** The same list in another row layout, whose name view is nameId. */
	protected MyArrayAdapter(Context context, List<SimpleCateBean> beans, int layout, int nameId) {
		// ArrayAdapter gets the same list, so its getCount and getItem match the rows bound here.
		super(context, layout, beans);
		this.context = context;
		this.beans = beans;
		this.layout = layout;
		this.nameId = nameId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			viewHolder = new ViewHolder();
			// The name view is looked up by the configured id, so a layout passed in must contain
			// a TextView with that id.
			viewHolder.txName = (TextView) convertView.findViewById(nameId);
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
