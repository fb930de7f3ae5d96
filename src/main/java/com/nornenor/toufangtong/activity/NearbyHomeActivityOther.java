/*
 * Lets the user pick a province and a city with two spinners and then browse nearby products in
 * two tabs. Choosing a province swaps the city spinner's adapter for that province's string-array
 * resource, and choosing a city puts "确定" on the header's right action. When the header action is
 * tapped with both values set, the public static allName becomes "province/city", the product
 * section is shown, and a ViewPager is filled with a "new" fragment at index 0 and a "hot"
 * fragment at index 1. Tab clicks move the pager, and page changes restyle the tabs, so the two
 * stay in sync in both directions.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CommentFragmentAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.fragments.ProductNearbyHotFragment;
import com.nornenor.toufangtong.fragments.ProductNearbyNewFragment;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.ArrayList;
import java.util.List;

public class NearbyHomeActivityOther extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
	/*** 定义选择列表项的返回值 */
	public static final int RES_CHOOSE_CITY = 1;
	public static final int REQ_CHOOSE_CITY = 2;

	private CommonHeader mCommonHeader;

	/**
	 * The included section that holds the tab strip and the pager. The header confirm handler
	 * makes it VISIBLE.
	 */
	private View includeProds;

	private LinearLayout llNew;
	private LinearLayout llHot;

	private TextView txNew;
	private TextView txHot;

	private View vNew;
	private View vHot;

	private ViewPager mViewPager;

	private List<Fragment> fragments;
	private CommentFragmentAdapter mPagerAdapter;

	/**
	 * Static, so other classes can read it. It holds "province/city", for example "河北/X" for city
	 * X, and is rewritten on every city selection and on every confirm.
	 */
	public static String allName;
	private Spinner spProvince, spCity;
	/**
	 * myProvince and myCity start null. The confirm handler refuses to build the pager until both
	 * hold a value, set either by the spinners or by JsInteration.
	 */
	private String myProvince;
	private String myCity;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_home_nearby_other, null, false);

		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().addActivity(NearbyHomeActivityOther.this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_home_nearby_other);
		spProvince = (Spinner) findViewById(R.id.sp_activity_home_nearby_other_province);
		spCity = (Spinner) findViewById(R.id.sp_activity_home_nearby_other_city);
		includeProds = findViewById(R.id.include_activity_home_nearby_other);

		// These ids are looked up inside includeProds rather than the activity root, because they
		// belong to the included layout.
		llNew = (LinearLayout) includeProds
				.findViewById(R.id.ll_include_product_list_new);
		llHot = (LinearLayout) includeProds
				.findViewById(R.id.ll_include_product_list_hot);

		txNew = (TextView) includeProds
				.findViewById(R.id.tx_include_product_list_new);
		txHot = (TextView) includeProds
				.findViewById(R.id.tx_include_product_list_hot);

		vNew = includeProds.findViewById(R.id.v_include_product_list_new);
		vHot = includeProds.findViewById(R.id.v_include_product_list_hot);

		mViewPager = (ViewPager) includeProds
				.findViewById(R.id.vp_include_product_list);
	}

	@Override
	protected void initData() {
		// prodType is set to "nearby" here, before any product fragment is created by the confirm
		// handler.
		BaseApplication.prodType = "nearby";

		// The entries of this array must match the literal province names compared in
		// onItemSelected. Any entry that matches none of them gets the city_default list.
		String[] array = getResources().getStringArray(R.array.province);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_text_simple, array);
		spProvince.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		llHot.setOnClickListener(this);
		llNew.setOnClickListener(this);

		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

			@Override
			public void onRightClick() {
				if (myProvince != null && myCity != null) {
					allName = myProvince + "/" + myCity;
					includeProds.setVisibility(View.VISIBLE);
					// Every confirm builds a new fragment list and adapter and replaces the
					// pager's adapter. The order (new at 0, hot at 1) is what onClick's
					// setCurrentItem and onPageSelected's cases rely on.
					fragments = new ArrayList<Fragment>();
					fragments.add(new ProductNearbyNewFragment());
					fragments.add(new ProductNearbyHotFragment());

					mPagerAdapter = new CommentFragmentAdapter(
							getSupportFragmentManager(),
							NearbyHomeActivityOther.this, fragments);
					mViewPager.setAdapter(mPagerAdapter);
				} else {
					Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();

				}
			}
		});

		mViewPager.setOnPageChangeListener(this);

		spProvince.setOnItemSelectedListener(this);

		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each city selection also puts "确定" on the header's right side, so the confirm
				// action appears once a city has been reported.
				mCommonHeader.setRightText(null,null, "确定");
				myCity = parent.getItemAtPosition(position).toString();
				// Uses whatever myProvince holds at that moment, so a city reported before any
				// province gives "null/city".
				allName = myProvince + "/" + myCity;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_include_product_list_new:
			// The selected tab gets 0xfff84e4e and an underline, and the other tab gets 0xff2b2b2b
			// and loses its underline. Both values are opaque ARGB colours.
			txNew.setTextColor(0xfff84e4e);
			vNew.setVisibility(View.VISIBLE);
			txHot.setTextColor(0xff2b2b2b);
			vHot.setVisibility(View.GONE);
			// Styling is applied here as well as in onPageSelected, so a tap restyles the tabs at
			// once and a swipe restyles them through the page listener.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_include_product_list_hot:
			txNew.setTextColor(0xff2b2b2b);
			vNew.setVisibility(View.GONE);
			txHot.setTextColor(0xfff84e4e);
			vHot.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 exist, matching the two fragments added on confirm.
		switch (position) {
		case 0:
			txNew.setTextColor(0xfff84e4e);
			vNew.setVisibility(View.VISIBLE);
			txHot.setTextColor(0xff2b2b2b);
			vHot.setVisibility(View.GONE);
			break;
		case 1:
			txNew.setTextColor(0xff2b2b2b);
			vNew.setVisibility(View.GONE);
			txHot.setTextColor(0xfff84e4e);
			vHot.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinners also report their initial selection once an adapter is set, so myProvince can
		// take the first array entry without any touch from the user.
		myProvince = parent.getItemAtPosition(position).toString();

		// The cast holds because the province adapter is built from a String[].
		String pro = (String) parent.getItemAtPosition(position);
		// 根据所选省份加载对应的城市列表
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.city_default, R.layout.item_text_simple);

		if (pro.equals("河北")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.hebei,
					R.layout.item_text_simple);

		} else if (pro.equals("北京")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.bj,
					R.layout.item_text_simple);
		} else if (pro.equals("山西")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.shan1xi,
					R.layout.item_text_simple);
		} else if (pro.equals("天津")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.tianjing,
					R.layout.item_text_simple);
		} else if (pro.equals("内蒙古")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.neimeng,
					R.layout.item_text_simple);
		} else if (pro.equals("辽宁")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.liaoning,
					R.layout.item_text_simple);
		} else if (pro.equals("吉林")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.jilin,
					R.layout.item_text_simple);
		} else if (pro.equals("黑龙江")) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.heilongjjiang, R.layout.item_text_simple);
		} else if (pro.equals("上海")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.shanghai,
					R.layout.item_text_simple);
		} else if (pro.equals("江苏")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.jiangsu,
					R.layout.item_text_simple);
		} else if (pro.equals("浙江")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.zhejiang,
					R.layout.item_text_simple);
		} else if (pro.equals("安徽")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.anhui,
					R.layout.item_text_simple);
		} else if (pro.equals("福建")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.fujian,
					R.layout.item_text_simple);
		} else if (pro.equals("江西")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.jiangxi,
					R.layout.item_text_simple);
		} else if (pro.equals("山东")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.shandong,
					R.layout.item_text_simple);
		} else if (pro.equals("河南")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.henan,
					R.layout.item_text_simple);
		} else if (pro.equals("湖北")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.hubei,
					R.layout.item_text_simple);
		} else if (pro.equals("湖南")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.hunan,
					R.layout.item_text_simple);
		} else if (pro.equals("广东")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.guangdong,
					R.layout.item_text_simple);
		} else if (pro.equals("广西")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.guangxi,
					R.layout.item_text_simple);
		} else if (pro.equals("海南")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.hainan,
					R.layout.item_text_simple);
		} else if (pro.equals("重庆")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.chongqing,
					R.layout.item_text_simple);
		} else if (pro.equals("四川")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.sichuan,
					R.layout.item_text_simple);
		} else if (pro.equals("贵州")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.guzhou,
					R.layout.item_text_simple);
		} else if (pro.equals("云南")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.yunan,
					R.layout.item_text_simple);
		} else if (pro.equals("西藏")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.xizang,
					R.layout.item_text_simple);
		} else if (pro.equals("陕西")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.shan3xi,
					R.layout.item_text_simple);
		} else if (pro.equals("甘肃")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.gansu,
					R.layout.item_text_simple);
		} else if (pro.equals("青海")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.qinghai,
					R.layout.item_text_simple);
		} else if (pro.equals("宁夏")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.ningxia,
					R.layout.item_text_simple);
		} else if (pro.equals("新疆")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.xinjiang,
					R.layout.item_text_simple);
		} else if (pro.equals("香港")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.xianggang,
					R.layout.item_text_simple);
		} else if (pro.equals("澳门")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.aomen,
					R.layout.item_text_simple);
		} else if (pro.equals("台湾")) {
			adapter = ArrayAdapter.createFromResource(this, R.array.taiwan,
					R.layout.item_text_simple);
		}

		// Replacing the adapter resets the city spinner's list. myCity and allName change only
		// when the city spinner's own listener reports a selection.
		spCity.setAdapter(adapter);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * A bridge for page script. onSumResult becomes callable from JavaScript only in a WebView
	 * that registers an instance of this class.
	 */
	class JsInteration {
		@JavascriptInterface
		public void onSumResult(String province, String city) {
			// Sets the province and city fields directly, without moving either spinner or
			// rebuilding allName. The next confirm tap then builds allName from these values.
			myProvince = province;
			myCity = city;
			Log.i("LOG", "onSumResult province=" + province + "||city=" + city);
		}
	}

}
