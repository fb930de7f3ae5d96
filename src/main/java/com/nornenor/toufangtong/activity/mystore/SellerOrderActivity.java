/*
 * Shows the seller's orders in an ExpandedListView, ten per page, optionally filtered by a
 * category passed in the launching intent. initData reads the category, builds paramDatas and
 * queues a SellerOrderListTask that fills beans. When that task completes, the list is stretched
 * to screen height and either the list or the empty-state text is shown. Scrolling to the bottom
 * requests the next page with the same map, tapping an order opens SellerOrderDetailsActivity, and
 * onResume reloads from page 1 whenever BaseApplication.orderReload has been raised.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.SellerOrderListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.ExpandedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerOrderActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private static final String TAG = "SellerOrderActivity";
	private Map<String, String> paramDatas;
	/**
	 * beans is the same list handed to the adapter and to every SellerOrderListTask, so clearing
	 * it here also empties what the adapter shows.
	 */
	private List<MyOrderListBean> beans, tempBeans;
	private SellerOrderListAdapter adapter;
	private CommonHeader mCommonHeader;
	private ExpandedListView mListView;
	private TextView txNone;
	/**
	 * Current page, written into paramDatas before each request and reset to 1 on reload.
	 */
	private int pageNum = 1;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is set before super.onCreate, since initViews looks up views from the inflated
		// layout.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_myorder,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_myorder);
		mListView = (ExpandedListView) findViewById(R.id.lv_activity_myorder);
		txNone = (TextView) findViewById(R.id.tx_activity_myorder_none);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The "type" extra must be a SimpleCateBean. Its cId filters the request and its cName
			// becomes the header label. Without extras, type stays null and the request carries no
			// type filter.
			SimpleCateBean bean = (SimpleCateBean) bundle.get("type");
			type = bean.getcId();
			mCommonHeader.setLeft(bean.getcName());
		}

		paramDatas = new HashMap<String, String>();
		BaseApplication.orderReload = false; // this first load already shows the latest state
		initParamDatas(paramDatas);
		
		beans = new ArrayList<MyOrderListBean>();
		adapter = new SellerOrderListAdapter(this, this, beans,
				new SellerOrderListAdapter.MyOrderClickListener() {

					@Override
					public void myClick(View v, int position) {
						// Clicks on views inside a row are forwarded as a click on that row, so
						// they reach the same onItemClick handler set below.
						mListView.performItemClick(v, position, position);
					}
				});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SellerOrderActivity.this,
						SellerOrderDetailsActivity.class);
				// Here position indexes beans directly, with no offset, and the detail screen is
				// told it was opened from the seller side.
				intent.putExtra("oId", beans.get(position).getoId());
				intent.putExtra("type", "seller");
				startActivity(intent);
			}
		});
		putAsyncTask(new SellerOrderListTask(this, beans, paramDatas, adapter) {
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// After every load the list is forced to screen height. The empty text replaces
				// the list only on a successful load with zero orders, and a failed load leaves
				// visibility as it was.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SellerOrderActivity.this.mListView
						.getLayoutParams();
				params.height = SellerOrderActivity.this.mScreenHeight;
				SellerOrderActivity.this.adapter.notifyDataSetChanged();
				if (result) {
					if (SellerOrderActivity.this.beans.size() == 0) {
						SellerOrderActivity.this.mListView.setVisibility(View.GONE);
						SellerOrderActivity.this.txNone.setVisibility(View.VISIBLE);
					} else {
						SellerOrderActivity.this.mListView.setVisibility(View.VISIBLE);
						SellerOrderActivity.this.txNone.setVisibility(View.GONE);
					}
				}
			};
		});

	}

	/**
	 * Fills the list request with credentials, the optional type filter, sId, act "list" and the
	 * current page of ten rows. type must already be set, which is why initData reads the extras
	 * before calling this.
	 */
	private void initParamDatas(Map<String, String> paramDatas) {
		UtilsOther.putIDNPwd(this, paramDatas);
		if (type != null) {
			paramDatas.put("type", type);
			Log.v("TAG+type", type);
		}
		paramDatas.put("sId", UtilsPreferences.getString(
				getApplicationContext(), "sId"));
		paramDatas.put("act", "list");
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));
	}

	@Override
	protected void initEvents() {
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {

			// Requires allAmount on the first bean to parse as an integer. For example, a total of
			// 23 with 20 loaded moves pageNum to 3 and appends more orders, while 20 of 20 or an
			// empty list shows the no-more toast.
			if (beans.size() > 0
					&& Integer.parseInt(beans.get(0).getAllAmount()) > beans.size()) {
				paramDatas.put("rowAmount", String.valueOf(10));
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				putAsyncTask(new SellerOrderListTask(this, beans, paramDatas,
						adapter));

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
		// initData has lowered orderReload, so the onResume that follows creation doesn't load a
		// second time; later resumes reload from page 1 only when the flag has been raised since.
		if (BaseApplication.orderReload) {
			beans.clear();
			pageNum = 1;
			paramDatas.put("pageNum", String.valueOf(pageNum));
			paramDatas.put("rowAmount", String.valueOf(10));
			putAsyncTask(new SellerOrderListTask(this, beans, paramDatas,
					adapter) {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SellerOrderActivity.this.mListView
							.getLayoutParams();
					params.height = SellerOrderActivity.this.mScreenHeight;
					if (result) {
						if (SellerOrderActivity.this.beans.size() == 0) {
							SellerOrderActivity.this.mListView.setVisibility(View.GONE);
							SellerOrderActivity.this.txNone.setVisibility(View.VISIBLE);
						} else {
							SellerOrderActivity.this.mListView.setVisibility(View.VISIBLE);
							SellerOrderActivity.this.txNone.setVisibility(View.GONE);
						}
					}
				}
			});
			// The flag is lowered as soon as the reload is queued, not when it completes, so a
			// second resume during the load doesn't start another one.
			BaseApplication.orderReload = false;
		}
		super.onResume();
	}
}
