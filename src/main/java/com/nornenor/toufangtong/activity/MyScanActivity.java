/*
 * Shows the user's browsing history as a pull-to-refresh list fetched ten items per page. Every
 * ProductListTask shares the same parameter map, products list and adapter. initData loads page 1,
 * coming to rest on the last row loads the next page, and onRefresh clears the list and reloads
 * page 1 with an extra "type" entry meant for that request only. onScroll keeps the list's
 * first-visible index and top and bottom flags current for the refresh view.
 */
package com.nornenor.toufangtong.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.ProductListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的足迹
 */
public class MyScanActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		MyRefreshListView.OnRefreshListener, MyRefreshListView.OnCancelListener {

	private MyRefreshListView mListView;

	private TextView txNone;

	private int pageNum = 1;
	private String allAmount;

	private Map<String, String> paramDatas;
	private ProductListAdapter adapter;
	private List<ProductListBean> products;
	private List<ProductListBean> tempBeans;
	
	AlertDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_myscan,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mListView = (MyRefreshListView) findViewById(R.id.lv_activity_myscan);
		txNone = (TextView) findViewById(R.id.tx_activity_myscan_none);
	}

	@Override
	protected void initData() {
		tempBeans = new ArrayList<ProductListBean>();
		products = new ArrayList<ProductListBean>();
		paramDatas = new HashMap<String, String>();
		paramDatas.put("act", "good");
		// Credentials are read straight from preferences under the keys uId and uPwd.
		paramDatas.put("uId", UtilsPreferences.getString(this, "uId"));
		paramDatas.put("uPwd", UtilsPreferences.getString(this, "uPwd"));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));

		adapter = new ProductListAdapter(this, products);
		mListView.setAdapter(adapter);

		ProductListTask task = new ProductListTask(this, this, adapter,
				products, paramDatas, "https://www.shop-api.example/android/history.php", allAmount) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (products.size() == 0) {
					mListView.setVisibility(View.GONE);
					txNone.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					txNone.setVisibility(View.GONE);
				}
			}
		};

		putAsyncTask(task);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnCancelListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DetailsProductActivity.class);
		// List positions run one ahead of products, so position 1 opens the first product.
		intent.putExtra("gId", products.get(position - 1).getgId());
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// The size check guards the get(0), and allAmount on the first product is read as the
			// total. With 20 loaded and a total of 25, pageNum goes from 2 to 3.
			if (products.size() > 0 && Integer.parseInt(products.get(0).getAllAmount()) > products
					.size()) {
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				ProductListTask task = new ProductListTask(this, this, adapter,
						products, paramDatas, "https://www.shop-api.example/android/history.php",
						allAmount);
				putAsyncTask(task);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mListView.mFirstVisibleItem = firstVisibleItem;
        
        // First visible position 1 marks the top and reaching the last row marks the bottom; any
        // other position clears both flags.
        if (view.getFirstVisiblePosition() == 1) {
            mListView.mIsTop = true;
        } else if (view.getLastVisiblePosition() == view.getCount() - 1) {
            mListView.mIsBottom = true;
        } else {
            mListView.mIsTop = false;
            mListView.mIsBottom = false;
        }
	}

	@Override
	public void onCancel() {
		// Cancelling the refresh drops the pending tasks.
		clearAsyncTask();
	}

	@Override
	public void onRefresh() {
		products.clear();
		pageNum = 1;
		paramDatas.put("pageNum", String.valueOf(pageNum));
		// "type" is "2" only for the refresh request. It is removed in onPostExecute before super
		// runs, so later page loads are sent without it.
		paramDatas.put("type", "2");
        ProductListTask task = new ProductListTask(this, this, adapter, products, paramDatas, "https://www.shop-api.example/android/history.php", allAmount) {
            @Override
            protected void onPostExecute(Boolean result) {
                paramDatas.remove("type");
                // The refresh view is closed and latestTime stamped with the current time before
                // the task's own post-processing runs.
                mListView.onRefreshComplete();
                latestTime = UtilsOther.getCurrentTime();
                super.onPostExecute(result);
            }
        };
        
        putAsyncTask(task);
	}
}
