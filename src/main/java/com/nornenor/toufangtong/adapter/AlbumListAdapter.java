/*
 * Binds AlbumListBean items to rows showing a name, an amount and a remotely loaded image, reusing
 * recycled rows through a ViewHolder kept in each row's tag.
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

import com.nornenor.toufangtong.bean.AlbumListBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumListBean> beans;
	private MyImageLoader loader;
	public AlbumListAdapter(Context context, List<AlbumListBean> beans) {
		this.context = context;
		this.beans = beans;
		// One image loader is created per adapter and shared by every row.
		loader = new MyImageLoader(context);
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
		// Views are inflated and looked up only for a new row; recycled rows get their holder back
		// from the tag, so only the binding below runs on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_album_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txName = (TextView) convertView.findViewById(R.id.tx_item_album_list_name);
			viewHolder.txAmount = (TextView) convertView.findViewById(R.id.tx_item_album_list_amount);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_album_list);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AlbumListBean bean = beans.get(position);
		// Appending "" turns the amount into a String, so the text overload of setText is used
		// even when the amount is numeric.
		viewHolder.txAmount.setText(bean.getAmount()+"");
		viewHolder.txName.setText(bean.getName());
		
		// The bean holds a relative image path, and the server base is prefixed to form the full
		// URL.
		loader.DisplayImage("http://www.shop.example/android/"+bean.getImgUrl(), viewHolder.ivImg, false);
		return convertView;
	}

	class ViewHolder {
		TextView txName;
		TextView txAmount;
		ImageView ivImg;
	}

}
