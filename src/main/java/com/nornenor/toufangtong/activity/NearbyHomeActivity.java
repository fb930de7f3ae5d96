/*
 * Shows a paged list of nearby products for one city and reloads it whenever that city changes.
 * The city comes from one of two places: the label BaseApplication.txLeft, read once a 500 ms
 * polling timer sees BaseApplication.located, or the result returned by CityListActivity. Each
 * request goes through ProductListTask to the same nearby endpoint with the shared paramDatas map
 * (city, pageNum, QRTime, latestTime). The task is handed the same products list that the adapter
 * displays. A new city clears products and restarts at page 1, pull-to-refresh reloads page 1, and
 * stopping at the bottom of the list asks for the next page.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nornenor.toufangtong.adapter.ProductListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.city.CityListActivity;
import com.nornenor.toufangtong.task.ProductListTask;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 类描述：附近主界面
 */
public class NearbyHomeActivity extends BaseActivity implements
		View.OnClickListener, MyRefreshListView.OnRefreshListener,
		MyRefreshListView.OnCancelListener, AdapterView.OnItemClickListener {
	/*** 定义选择列表项的返回值 */
	public static final int RES_CHOOSE_CITY = 1;
	/**
	 * Request code for the city picker. onActivityResult switches on the result code, so the
	 * picker must finish with code 1 (RES_CHOOSE_CITY). RESULT_OK (-1) falls to the default branch
	 * and is ignored.
	 */
	public static final int REQ_CHOOSE_CITY = 2;
	private MyRefreshListView lvProducts;

	/**
	 * The adapter and every ProductListTask share this one list, so clearing it here also empties
	 * what the list view shows.
	 */
	private List<ProductListBean> products;
	private ProductListAdapter adapter;

	private TextView txLocation;

	private TextView txRight;

	private ProgressDialog dialog;

	/**
	 * The last city a first page was requested for. It starts null, and city.equals(null) is
	 * false, so the first located or picked city always triggers a load.
	 */
	private String latestCity;
	private String city;
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	/**
	 * One map is reused for every request and changed in place, so each put overwrites the value
	 * the previous request sent.
	 */
	private Map<String, String> paramDatas;
	private int pageNum = 1;
	private String allAmount;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_home_nearby, null, false);

		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().addActivity(NearbyHomeActivity.this);
	}

	@Override
	protected void initViews() {
		// txLeft is a static field on BaseApplication, and its text is where showMyDialog reads
		// the located city from.
		BaseApplication.txLeft = (TextView) findViewById(R.id.tx_activity_nearby_left);
		txRight = (TextView) findViewById(R.id.tx_activity_nearby_right);
		lvProducts = (MyRefreshListView) findViewById(R.id.lv_activity_nearby);
		txLocation = (TextView) findViewById(R.id.tx_activity_nearby_location);
	}

	@Override
	protected void initData() {
		// Location is started before showMyDialog, whose timer keeps polling until
		// BaseApplication.located turns true. The dialog is created first because showMyDialog
		// shows it straight away.
		initLocation();
		dialog = new ProgressDialog(NearbyHomeActivity.this);
		products = new ArrayList<ProductListBean>();
		adapter = new ProductListAdapter(NearbyHomeActivity.this, products);
		paramDatas = new HashMap<String, String>();

		lvProducts.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		showMyDialog();

		paramDatas = new HashMap<String, String>();
	}

	/**
	 * Rewrites all four keys from the current fields, so pageNum, city and latestTime in the map
	 * always match the activity's state at the moment of the call.
	 */
	private void initParamsData() {
		paramDatas.put("city", city);
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("QRTime", UtilsOther.getCurrentTime());
		paramDatas.put("latestTime", latestTime);
	}

	@Override
	protected void initEvents() {
		BaseApplication.txLeft.setOnClickListener(this);
		txRight.setOnClickListener(this);
		lvProducts.setOnItemClickListener(this);
		lvProducts.setOnRefreshListener(this);
		lvProducts.setOnCancelListener(this);

		txLocation.setOnClickListener(this);
		lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped with the last item visible. It asks
				// for the next page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Pre-increment sends the new page: after page 1 this puts "2". pageNum rises
					// each time the list settles on its last row.
					paramDatas.put("pageNum", String.valueOf(++pageNum));
					putAsyncTask(new ProductListTask(NearbyHomeActivity.this,
							NearbyHomeActivity.this, adapter, products,
							paramDatas, "https://www.app-server.example/android/nearby.php", allAmount));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll flags are written straight into the list's public fields. The top flag is
				// set when the first visible position is 1, and the bottom flag when the last
				// visible position is the final item. A position matching neither clears both
				// flags.
				lvProducts.mFirstVisibleItem = firstVisibleItem;
				if (view.getFirstVisiblePosition() == 1) {
					lvProducts.mIsTop = true;
				} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
					lvProducts.mIsBottom = true;
				} else {
					lvProducts.mIsTop = false;
					lvProducts.mIsBottom = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_nearby_right:
			Intent intent = new Intent(NearbyHomeActivity.this,
					CityListActivity.class);
			// The chosen city comes back through onActivityResult under REQ_CHOOSE_CITY.
			startActivityForResult(intent, REQ_CHOOSE_CITY);
			break;
		case R.id.tx_activity_nearby_location:
			// Tapping the location label restarts location and polling. The list only reloads if
			// the label's city then differs from latestCity.
			initLocation();
			showMyDialog();
			break;
		}
	}

	private void showMyDialog() {
		dialog.setMessage("定位中");
		dialog.show();
		// 每 500ms 检查一次是否已定位，定位成功后加载数据
		new CountDownTimer(500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				if (BaseApplication.located) {
					dialog.dismiss();
					city = BaseApplication.txLeft.getText().toString();
					initParamsData();
					// An unchanged city only dismisses the dialog. A changed one resets to page 1
					// and clears the list before requesting, so the first page replaces the old
					// rows.
					if (!city.equals(latestCity)) {
						latestCity = city;
						products.clear();
						pageNum = 1;
						initParamsData();
						putAsyncTask(new ProductListTask(
								NearbyHomeActivity.this, NearbyHomeActivity.this,
								adapter, products, paramDatas,
								"https://www.app-server.example/android/nearby.php",
								allAmount));
					}
					cancel();
				} else {
					start();
				}
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RES_CHOOSE_CITY:
			if (requestCode == REQ_CHOOSE_CITY) {
				// The picked city is written into the shared label first, so a later location poll
				// reads this value too.
				city = data.getStringExtra("city");
				BaseApplication.txLeft.setText(city);
				if (!city.equals(latestCity)) {
					latestCity = city;
					city = BaseApplication.txLeft.getText().toString();
					products.clear();
					pageNum = 1;
					initParamsData();
					putAsyncTask(new ProductListTask(NearbyHomeActivity.this,
							NearbyHomeActivity.this, adapter, products,
							paramDatas, "https://www.app-server.example/android/nearby.php", allAmount));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化地图定位
	 */
	private void initLocation() {
		// The LocationClient is owned by the application object. Each call reapplies a fresh
		// option to that same client and starts it again.
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);// 设置定位模式
		option.setCoorType(coorType);// 设置坐标类型
		// 1000 * 60 * 60 = 3,600,000 ms between location requests.
		int span = 1000 * 60 * 60;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1小时
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	@Override
	public void onCancel() {
		clearAsyncTask();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		initParamsData();
		// Refresh asks for page 1 again. Products are cleared only when the task reports success,
		// and this happens before super.onPostExecute, so a failed refresh keeps the old rows.
		putAsyncTask(new ProductListTask(NearbyHomeActivity.this, this,
				adapter, products, paramDatas,
				"https://www.app-server.example/android/nearby.php", allAmount) {
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					products.clear();
				}
				super.onPostExecute(result);
				// Called whatever the result, so the refresh header is closed on failure as well.
				lvProducts.onRefreshComplete();
				// The new latestTime reaches the request parameters at the next refresh.
				latestTime = UtilsOther.getCurrentTime();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from products: tapping position 1 opens
		// products.get(0).
		startActivity(new Intent(NearbyHomeActivity.this,
				DetailsProductActivity.class).putExtra("gId", products.get(position - 1).getgId()));
	}
}
