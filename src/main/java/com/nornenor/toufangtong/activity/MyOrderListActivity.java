/*
 * Lists the user's orders page by page, five rows per request, and opens order details in buyer
 * mode when a row is tapped. Every MyOrderListTask started here shares one parameter map, one
 * orders list and one adapter. Tasks start in three places: the first load in initData, the next
 * page when the list comes to rest on its last row, and a full reload from page 1 in onResume when
 * BaseApplication.orderReload is set. The pageNum field must stay in step with the pageNum entry
 * in the map.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.MyOrderListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.task.MyOrderListTask;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.ExpandedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购买记录
 */
public class MyOrderListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private ExpandedListView mListView;
	private CommonHeader mCommonHeader;

	private String type;

	private int pageNum = 1;
	private String allAmount;

	private Map<String, String> paramDatas;
	private MyOrderListAdapter adapter;
	private List<MyOrderListBean> orders;

	private TextView txNone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_myorder,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mListView = (ExpandedListView) findViewById(R.id.lv_activity_myorder);
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_myorder);
		txNone = (TextView) findViewById(R.id.tx_activity_myorder_none);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The optional "type" extra is a SimpleCateBean. Its id filters the request and its
			// name becomes the header's left text.
			SimpleCateBean bean = (SimpleCateBean) bundle.get("type");
			type = bean.getcId();
			mCommonHeader.setLeft(bean.getcName());
		}
		paramDatas = new HashMap<String, String>();
		BaseApplication.orderReload = false; // this first load already shows the latest state
		initParamDatas(paramDatas);
		orders = new ArrayList<MyOrderListBean>();
		adapter = new MyOrderListAdapter(this, this, orders,
				new MyOrderListAdapter.MyOrderClickListener() {
					@Override
					public void myClick(View v, int position) {
						mListView.performItemClick(v, position, position);
					}
				});
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyOrderListActivity.this,
						OrderDetailsActivity.class);
				intent.putExtra("oId", orders.get(position).getoId());
				intent.putExtra("type", "buyer");
				startActivity(intent);
			}
		});

		// The task receives the shared map, list and adapter. The empty check runs after
		// super.onPostExecute, so it sees the list as the task left it.
		MyOrderListTask task = new MyOrderListTask(this, this, paramDatas,
				orders, adapter, "https://www.shop-api.example/android/myOrder.php") {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView
						.getLayoutParams();
				// The list's layout height is reset to mScreenHeight after every load, before
				// visibility is chosen.
				params.height = mScreenHeight;

				if (orders.size() == 0) {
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

	/**
	 * Fills the map that every later request reuses; "type" is added only when the starting intent
	 * carried one.
	 */
	private void initParamDatas(Map<String, String> paramDatas) {
		UtilsOther.putIDNPwd(this, paramDatas);
		if (type != null) {
			paramDatas.put("type", type);
		}
		paramDatas.put("act", "list");
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(5));
	}

	@Override
	protected void initEvents() {
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {

			// allAmount on the first order is read as the server's total, and the next page is
			// requested while that total exceeds what is loaded. With a total of 12 and 10 orders
			// loaded at page 2, page 3 is requested; otherwise a "no more" toast shows.
			if (Integer.parseInt(orders.get(0).getAllAmount()) > orders.size()) {
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				paramDatas.put("rowAmount", String.valueOf(5));
				MyOrderListTask task = new MyOrderListTask(this, this,
						paramDatas, orders, adapter, "https://www.shop-api.example/android/myOrder.php");
				putAsyncTask(task);
			} else {
				Toast.makeText(getApplicationContext(), "没有更多了",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any code that sets this static flag to true makes the activity drop the loaded orders
		// and reload from page 1 on its next resume. Clearing the flag first means one setting
		// triggers only one reload.
		if (BaseApplication.orderReload) {
			BaseApplication.orderReload = false;
			orders.clear();
			pageNum = 1;
			paramDatas.put("pageNum", String.valueOf(pageNum));
			paramDatas.put("rowAmount", String.valueOf(5));
			MyOrderListTask task = new MyOrderListTask(this, this, paramDatas,
					orders, adapter, "https://www.shop-api.example/android/myOrder.php") {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
					params.height = mScreenHeight;
					
					if (orders.size() == 0) {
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tasks are cleared once the activity is destroyed.
		clearAsyncTask();
	}

}
