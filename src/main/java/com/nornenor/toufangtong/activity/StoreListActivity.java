/*
 * Shows a paged list of stores in a pull-to-refresh list and opens a store's page on tap. initData
 * reads the act extra, fills paramDatas with act, the page, a QRTime stamp and the inherited
 * latestTime, and queues the first StoreListTask. Reaching the last row while idle queues the next
 * page, and a pull refresh asks for page 1 again. Every task shares the same stores Vector,
 * adapter and paramDatas, so paging and refresh work through one mutable request map.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.StoreListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.StoreListBean;
import com.nornenor.toufangtong.task.StoreListTask;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <strong>店铺列表页面</strong>
 */
public class StoreListActivity extends BaseActivity implements MyRefreshListView.OnRefreshListener, MyRefreshListView.OnCancelListener, AdapterView.OnItemClickListener {

	private int pageNum = 1; // 当前加载了第几页的数据
	private String act;
	private List<StoreListBean> stores;
	private Map<String, String> paramDatas;
	private StoreListAdapter adapter;
	private MyRefreshListView mListView;
	private String allAmount; // 全部数据的大小

	private CommonHeader commonHeader; // 通用头部

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_store_list, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		commonHeader = (CommonHeader) findViewById(R.id.ch_activity_store_list);
		mListView = (MyRefreshListView) findViewById(R.id.lv_activity_list_store);
	}

	@Override
	protected void initData() {
		act = getIntent().getStringExtra("act");
		paramDatas = new HashMap<String, String>();
		initParamsData();
		stores = new Vector<StoreListBean>();
		adapter = new StoreListAdapter(this, stores, 2);
		mListView.setAdapter(adapter);
		putAsyncTask(new StoreListTask(this, this, mListView, adapter, stores, paramDatas, allAmount,
				UtilsConfig.URL_GET_STORE_LIST));
	}

	private void initParamsData() {
		paramDatas.put("act", getIntent().getStringExtra("act"));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		// QRTime is stamped only once, here; paging and refresh rewrite only pageNum and
		// latestTime.
		paramDatas.put("QRTime", UtilsOther.getCurrentTime());
		paramDatas.put("latestTime", latestTime);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnCancelListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastItem = view.getLastVisiblePosition();
				// The size check runs first, so get(0) is never called on an empty list. For
				// example, a total of 23 with 20 loaded asks for page 3, and with 23 loaded
				// nothing more is requested.
				if (scrollState == SCROLL_STATE_IDLE && lastItem == view.getCount() - 1 && stores.size() > 0
						&& Integer.parseInt(stores.get(0).getAllAmount()) > stores.size()) {
					// pageNum is advanced before the task runs and is reset only by onRefresh.
					paramDatas.put("pageNum", String.valueOf(++pageNum));
					putAsyncTask(new StoreListTask(StoreListActivity.this, StoreListActivity.this, mListView, adapter, stores, paramDatas,
							allAmount, UtilsConfig.URL_GET_STORE_LIST));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Copies the scroll position into MyRefreshListView's public fields. mIsTop is set
				// when the first visible position is 1 and mIsBottom when the last row shows, and
				// both are cleared in any other case.
				mListView.mFirstVisibleItem = firstVisibleItem;
				if (view.getFirstVisiblePosition() == 1) {
					mListView.mIsTop = true;
				} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
					mListView.mIsBottom = true;
				} else {
					mListView.mIsTop = false;
					mListView.mIsBottom = false;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("latestTime", latestTime);
		putAsyncTask(new StoreListTask(this, this, mListView, adapter, stores, paramDatas, allAmount,
				UtilsConfig.URL_GET_STORE_LIST) {
			@Override
			protected void onPostExecute(Boolean result) {
				// Old rows are cleared only when result is true, and before super.onPostExecute
				// runs, so a failed refresh keeps the current list. latestTime is set to now
				// either way, ready for the next refresh request.
				mListView.onRefreshComplete();
				latestTime = UtilsOther.getCurrentTime();
				if (result) {
					stores.clear();
				}
				super.onPostExecute(result);
			}
		});
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one to turn the list position into a stores index, matching onScroll's
		// treatment of position 1 as the top.
		int pid = stores.get(position - 1).getPid();
		Intent intent = new Intent(StoreListActivity.this, StoreActivity.class);
		// The store's pid is passed as an int extra named sId.
		intent.putExtra("sId", pid);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After super.onPause, queued work is handed to the inherited clearAsyncTask each time the
		// screen leaves the foreground.
		clearAsyncTask();
	}

}
