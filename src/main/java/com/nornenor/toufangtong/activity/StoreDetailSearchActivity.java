/*
 * Searches one store's products by keyword and pages through the results in a list. Tapping the
 * search label resets the page counter and the products list, fills the shared paramDatas map and
 * queues a ProductListTask. Scrolling to the last row while the list is idle queues the next page
 * using the same map, and tapping a row opens DetailsProductActivity for that product. products,
 * adapter and paramDatas are created in initData and handed to every task, so initData must run
 * before any click or scroll.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.ProductListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;
import com.nornenor.toufangtong.util.UtilsWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class StoreDetailSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * 当前加载了第几页的数据
	 */
	private int pageNum = 1;
	private List<ProductListBean> products;
	/**
	 * One map is reused for every request, and each put overwrites the earlier value, so the sId
	 * and gKeyword of the last search stay in force for the following page requests.
	 */
	private Map<String, String> paramDatas;
	private ProductListAdapter adapter;
	private String allAmount; // 店铺全部商品总量
	private String searchKey; // 用户输入的搜索内容

	private EditText etSearch;
	private TextView txSearch;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflates the layout into the inherited mView field before super.onCreate, then registers
		// this activity with the BaseApplication instance.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_store_detail_search, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		etSearch = (EditText) findViewById(R.id.et_activity_store_detail_search);
		txSearch = (TextView) findViewById(R.id.tx_activity_store_detail_search);
		mListView = (ListView) findViewById(R.id.lv_activity_store_detail_search);
	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();
		products = new ArrayList<ProductListBean>();
		adapter = new ProductListAdapter(StoreDetailSearchActivity.this, products);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		txSearch.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_store_detail_search:
			// An empty input field leaves the current results and page number untouched.
			if (UtilsWidget.isNull(etSearch)) {
				break;
			}
			searchKey = etSearch.getText().toString();
			products.clear();
			// A new search always restarts at page 1 with 10 rows per page, after dropping the
			// rows of the previous search.
			pageNum = 1;
			paramDatas.put("sId", getIntent().getStringExtra("sId"));
			paramDatas.put("gKeyword", searchKey);
			paramDatas.put("pageNum", String.valueOf(pageNum));
			paramDatas.put("rowAmount", String.valueOf(10));
			putAsyncTask(new ProductListTask(StoreDetailSearchActivity.this, StoreDetailSearchActivity.this, adapter, products, paramDatas,
					"https://www.app-server.example/android/getProductList.php", allAmount));
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as the products index unchanged.
		startActivity(new Intent(this, DetailsProductActivity.class).putExtra("gId", products.get(position).getgId()));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastItem = view.getLastVisiblePosition();
		if (scrollState == SCROLL_STATE_IDLE && lastItem == view.getCount() - 1) {
			// 判断所有数据是否已经加载了
			int amount = products.size() > 0 ? Integer.parseInt(products.get(0).getAllAmount()) : 0;
			// The total comes from the first loaded item's getAllAmount, and with no items it is
			// 0, so nothing is requested. For example, a total of 25 asks for page 2 when 10 are
			// loaded, page 3 when 20 are loaded, and stops at 30 or more. A non-numeric total
			// makes parseInt throw.
			if (amount > products.size()) {
				paramDatas.put("rowAmount", String.valueOf(10));
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				putAsyncTask(new ProductListTask(StoreDetailSearchActivity.this, StoreDetailSearchActivity.this, adapter, products, paramDatas,
						"https://www.app-server.example/android/getProductList.php", allAmount));
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
