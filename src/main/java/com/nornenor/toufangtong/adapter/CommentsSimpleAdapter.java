/*
 * Shows at most the first five comments in a compact row with name, date, content and rating,
 * reusing recycled rows through a ViewHolder kept in each row's tag.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.CommentItemBean;

import java.util.List;

public class CommentsSimpleAdapter extends BaseAdapter {

	private Context context;
	private List<CommentItemBean> comments;

	public CommentsSimpleAdapter(Context context, List<CommentItemBean> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// The count is capped at five: eight comments give five rows, three give three. getItem
		// still indexes the full list.
		return comments.size() <= 5 ? comments.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 每个新建的条目都需要独立的ViewHolder
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_simple, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tx_item_details_evaluate_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tx_item_details_evaluate_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tx_item_details_evaluate_content);
			viewHolder.score = (RatingBar) convertView.findViewById(R.id.rb_item_detail_comment_rating);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row brings back the holder made when it was inflated, so no lookups
			// repeat.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentItemBean comment = comments.get(position);
		viewHolder.name.setText(comment.getName());
		viewHolder.date.setText(comment.getDate());
		viewHolder.content.setText(comment.getContent());
		// The score text is parsed as a float, so "3" shows three stars; unparseable or null text
		// throws before the row is returned.
		viewHolder.score.setRating(Float.parseFloat(comment.getScore()));
		return convertView;
	}
	/**
	 * Set by each getView call before it is read, so it carries no state from one row to the next.
	 */
	private ViewHolder viewHolder;
	class ViewHolder {
		TextView name;
		TextView date;
		TextView content;
		RatingBar score;
	}

}
