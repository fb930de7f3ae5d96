/*
 * Lists the user's content entries, each row showing title, category name and time plus four
 * buttons that share one caller-supplied listener. Every button is tagged with its row position,
 * and MyContentItemClickListener turns a click back into that position for the caller. getView
 * also reads static fields of MyContentListActivity to relabel one row's bidden button once after
 * a "forbid" action.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.MyContentListActivity;
import com.nornenor.toufangtong.bean.MyContentListBean;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyContentAdapter extends BaseAdapter {
	private Context					context;
	private MyContentItemClickListener mListener;
	private List<MyContentListBean>	contents;

	private Map<Integer, View>		map	= new HashMap<Integer, View>();

	public MyContentAdapter(Context context, List<MyContentListBean> contents,
			MyContentItemClickListener mListener) {
		this.context = context;
		this.mListener = mListener;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		View view = null;
		if (map.get(position) == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_mycontent, parent, false);
			viewHolder.txTitle = (TextView) view.findViewById(R.id.tx_item_mycontent_title);
			viewHolder.txCategory = (TextView) view.findViewById(R.id.tx_item_mycontent_category);
			viewHolder.txTime = (TextView) view.findViewById(R.id.tx_item_mycontent_time);
			viewHolder.btScan = (Button) view.findViewById(R.id.bt_item_mycontent_scan);
			viewHolder.btChange = (Button) view.findViewById(R.id.bt_item_mycontent_change);
			viewHolder.btBidden = (Button) view.findViewById(R.id.bt_item_mycontent_bidden);
			viewHolder.btDelete = (Button) view.findViewById(R.id.bt_item_mycontent_delete);

			view.setTag(viewHolder);
		} else {
			view = map.get(position);
			viewHolder = (ViewHolder) view.getTag();
		}

		MyContentListBean content = contents.get(position);

		viewHolder.txTitle.setText(content.getAmTitle());
		viewHolder.txCategory.setText(content.getaName());
		viewHolder.txTime.setText(content.getAmTime());
		
		// A null or blank strOn hides the button instead of showing empty text; e.g. "  " trims to
		// length 0 and hides it.
		if (content.getStrOn() != null && content.getStrOn().trim().length() > 0) {
			viewHolder.btBidden.setText(content.getStrOn());
		} else {
			viewHolder.btBidden.setVisibility(View.GONE);
		}

		// Tags are rewritten on each bind, so a click reports the position the row was last bound
		// to.
		viewHolder.btScan.setTag(position);
		viewHolder.btChange.setTag(position);
		viewHolder.btBidden.setTag(position);
		viewHolder.btDelete.setTag(position);

		viewHolder.btScan.setOnClickListener(mListener);
		viewHolder.btBidden.setOnClickListener(mListener);
		viewHolder.btChange.setOnClickListener(mListener);
		viewHolder.btDelete.setOnClickListener(mListener);

		// Runs after the strOn label, so it overrides that label for the matching row. Then act
		// and myPosition are reset, so the override applies to one bind only: the first getView
		// for that position after they were set.
		if ("forbid".equals(MyContentListActivity.act) &&
				position == MyContentListActivity.myPosition) {
			viewHolder.btBidden.setText(UtilsOther.getMyContentBtText(MyContentListActivity.forbid));
			MyContentListActivity.act = "";
			MyContentListActivity.myPosition = 0;
		}
		return view;
	}

	class ViewHolder {
		TextView	txTitle;
		TextView	txCategory, txTime;
		Button		btScan, btChange, btBidden, btDelete;
	}

	abstract public static class MyContentItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag must be an Integer set by getView; a view without one fails when the null
			// tag is unboxed.
			myOnClick(v, (Integer) v.getTag());
		}

		// 把被点击按钮所在的位置传给调用方
		public abstract void myOnClick(View v, int position);
	}
}
