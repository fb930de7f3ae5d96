/*
 * Lists the user's store albums and opens MyStorePicActivity for the tapped one. initData builds
 * an empty list and adapter and queues an AlbumListTask with the stored uId and uPwd. Item clicks
 * read the same list the adapter shows.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.AlbumListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.AlbumListBean;
import com.nornenor.toufangtong.task.AlbumListTask;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoreAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
	private CommonHeader mCommonHeader;
	private ListView mListView;
	private AlbumListAdapter adapter;
	private List<AlbumListBean> beans;
	private Map<String, String> paramDatas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mystore_album, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mystore_album);
		mListView = (ListView) findViewById(R.id.lv_activity_mystore_album);
	}
	@Override
	protected void initData() {
		// Only a plus icon is set; both text arguments are null.
		mCommonHeader.setRightText(null, null, R.drawable.plus);
		beans = new ArrayList<AlbumListBean>();
		adapter = new AlbumListAdapter(this, beans);
		mListView.setAdapter(adapter);
		paramDatas = new HashMap<String, String>();
		// Both values come from UtilsPreferences and may be null when nothing is stored.
		paramDatas.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
	    paramDatas.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		// The task receives the same list and adapter the ListView uses, and is started through
		// the base class's putAsyncTask rather than executed here.
		putAsyncTask(new AlbumListTask(this, "https://www.shop.example/android/albumList.php", paramDatas, beans, adapter));
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {
			@Override
			public void onRightClick() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyStoreAlbumActivity.this, MyStorePicActivity.class);
		// position indexes beans directly, which holds because the adapter was built on this same
		// list; the album's name and id travel as the extras "name" and "psId".
		intent.putExtra("name", beans.get(position).getName());
		intent.putExtra("psId", beans.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
