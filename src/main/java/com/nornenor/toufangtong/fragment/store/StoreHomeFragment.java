/*
 * Shows a store's products in a grid and loads them in pages of ten. initData builds one request
 * map and one product list, binds the list to the adapter and starts the first task. Every later
 * task reuses that same map, list and adapter. Further pages come from the more label or from the
 * grid resting on its last item, both gated by the total count parsed from the first product.
 * Tapping a cell opens the detail screen for that product's gId.
 */
package com.nornenor.toufangtong.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.StoreActivity;
import com.nornenor.toufangtong.adapter.ProductListTwoAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;
import com.nornenor.toufangtong.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	private GridViewForScrollView mGridView;
	private TextView txMore, txNone;

	private ProductListTwoAdapter adapter;

	private Map<String, String> paramDatas;
	private List<ProductListBean> products;

	private String allAmount;
	/**
	 * Page last requested, starting at 1; it is pre-incremented before each further request, so
	 * the second request sends pageNum 2.
	 */
	private int pageNum = 1;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView has to be set before the views are looked up, since initViews reads every widget
		// from it.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_home, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		mGridView = (GridViewForScrollView) mView.findViewById(R.id.gv_fragment_store_home);
		txMore = (TextView) mView.findViewById(R.id.tx_fragment_store_home_more);
		txNone = (TextView) mView.findViewById(R.id.tx_fragment_store_home_none);
	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<>();
		products = new ArrayList<>();
		adapter = new ProductListTwoAdapter(getActivity(), getActivity(), products);
		mGridView.setAdapter(adapter);
		// The host must be a StoreActivity, otherwise this cast throws ClassCastException; sId is
		// read from the instance and act from the class.
		paramDatas.put("sId", String.valueOf(((StoreActivity) getActivity()).sId));
		paramDatas.put("act", StoreActivity.act);
		paramDatas.put("gcId", String.valueOf(0));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));
		// Only this first task overrides onPostExecute, so later page loads leave the visibility
		// of txMore and txNone unchanged.
		putAsyncTask(new ProductListTask(getActivity(), this, adapter, products,
				paramDatas, "https://www.store-api.example/android/store.php", allAmount) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (products.size() == 0) {
					txMore.setVisibility(View.GONE);
					txNone.setVisibility(View.VISIBLE);
				}
				else {
					txNone.setVisibility(View.GONE);
					if (products.size() < 10) {
						txMore.setVisibility(View.GONE);
					}
					else {
						txMore.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void initEvents() {
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(this);
		txMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads more only while the list is non-empty and the total parsed from its first
				// item exceeds the rows held. With a total of 25 and 20 rows, pageNum goes from 2
				// to 3 and a task is queued; with 25 of 25 the toast is shown instead.
				if (products.size() > 0
						&& Integer.parseInt(products.get(0).getAllAmount()) > products
						.size()) {
					paramDatas.put("pageNum", String.valueOf(++pageNum));
					paramDatas.put("rowAmount", String.valueOf(10));
					// StoreHomeFragment.this is required because a bare this here would be the
					// click listener, not the fragment.
					putAsyncTask(new ProductListTask(getActivity(),
							StoreHomeFragment.this, adapter, products, paramDatas,
							"https://www.store-api.example/android/store.php", allAmount));
				} else {
					Toast.makeText(getActivity(),
							"没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		intent = new Intent(getActivity(), DetailsProductActivity.class);
		int pid = products.get(position).getgId();
		intent.putExtra("gId", pid);
		startActivity(intent);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checks only once scrolling has stopped and the last visible position is the final item.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (products.size() > 0
						&& Integer.parseInt(products.get(0).getAllAmount()) > products
						.size()) {
					paramDatas.put("pageNum", String.valueOf(++pageNum));
					paramDatas.put("rowAmount", String.valueOf(10));
					putAsyncTask(new ProductListTask(getActivity(), this,
							adapter, products, paramDatas,
							"https://www.store-api.example/android/store.php", allAmount));
				} else {
					Toast.makeText(getActivity(),
							"没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
