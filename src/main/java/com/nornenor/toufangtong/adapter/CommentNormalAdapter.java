/*
 * Binds CommentItemBean items to full comment rows with avatar, name, date, rating and content,
 * reusing recycled rows through a ViewHolder stored in each row's tag.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class CommentNormalAdapter extends BaseAdapter {

	private Context context;
	private List<CommentItemBean> comments;
	private MyImageLoader loader;
	/**
	 * Holds the holder of the row being bound; every getView call sets it before using it, so it
	 * carries nothing from one call to the next.
	 */
	private ViewHolder viewHolder;

	public CommentNormalAdapter(Context context, List<CommentItemBean> comments) {
		this.context = context;
		this.comments = comments;
		loader = new MyImageLoader(context);
	}

	@Override
	public int getCount() {
		return comments.size();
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
		// View lookups happen only when a row is first inflated; recycled rows return their holder
		// from the tag, and only the binding below repeats.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_normal, parent, false);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_comment_normal_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tx_item_comment_normal_evaluate_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tx_item_comment_normal_evaluate_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tx_item_comment_normal_evaluate_content);
			viewHolder.score = (RatingBar) convertView.findViewById(R.id.rb_item_comment_normal_rating);
			viewHolder.buyDate = (TextView) convertView.findViewById(R.id.tx_item_comment_normal_buydate);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentItemBean comment = comments.get(position);
		// Avatars arrive as file names and are joined to the server upload directory before
		// loading.
		loader.DisplayImage("http://www.shop.example/Tft/Uploads/upload/" + comment.getAvatar(), viewHolder.avatar,false);
		viewHolder.name.setText(comment.getName());
		viewHolder.date.setText(comment.getDate());
		// The score arrives as text and is parsed as a float, so "4.5" shows four and a half
		// stars; null or non-numeric text throws from parseFloat before the row is returned.
		viewHolder.score.setRating(Float.parseFloat(comment.getScore()));
		viewHolder.content.setText(comment.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView buyDate;
		TextView date;
		TextView content;
		RatingBar score;
		ListView lvImgs;
	}

}
