/*
 * Lets the user pick a city, either by drilling from a province list into that province's cities
 * or by typing into an autocomplete box. mProvince is the only view state: null means the list
 * shows provinces, and non-null means it shows that province's cities with a top button leading
 * back. Province names come from R.array.province and are matched by text against PROVINCES to
 * find the city array at the same index in CITY_ARRAYS. Choosing a city returns it as the "city"
 * extra with result code NearbyHomeActivity.RES_CHOOSE_CITY and finishes.
 */
package com.nornenor.toufangtong.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.NearbyHomeActivity;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市：先选省份再选城市，或在搜索框输入城市名；选中后把城市名以"city"返回
 */
public class CityListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 省份名称与其城市数组，名称与R.array.province的条目一致
	private static final String[] PROVINCES = { "河北", "北京", "山西", "天津",
			"内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建",
			"江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
			"四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
			"香港", "澳门", "台湾" };
	/**
	 * Parallel to PROVINCES: entry i holds the city array of province i, so both arrays must keep
	 * the same length and order. For example, "江苏" is index 9 of PROVINCES and maps to
	 * R.array.jiangsu.
	 */
	private static final int[] CITY_ARRAYS = { R.array.hebei, R.array.bj,
			R.array.shan1xi, R.array.tianjing, R.array.neimeng,
			R.array.liaoning, R.array.jilin, R.array.heilongjjiang,
			R.array.shanghai, R.array.jiangsu, R.array.zhejiang,
			R.array.anhui, R.array.fujian, R.array.jiangxi, R.array.shandong,
			R.array.henan, R.array.hubei, R.array.hunan, R.array.guangdong,
			R.array.guangxi, R.array.hainan, R.array.chongqing,
			R.array.sichuan, R.array.guzhou, R.array.yunan, R.array.xizang,
			R.array.shan3xi, R.array.gansu, R.array.qinghai, R.array.ningxia,
			R.array.xinjiang, R.array.xianggang, R.array.aomen,
			R.array.taiwan };

	private Button btTop;
	private AutoCompleteTextView atSearch;
	private ListView lvCity;

	private String[] provinces;
	// 当前列表显示的城市所属省份，为null时列表显示省份
	private String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.city_list, null,
				false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		btTop = (Button) findViewById(R.id.bt_city_top_city);
		atSearch = (AutoCompleteTextView) findViewById(R.id.at_city_search);
		lvCity = (ListView) findViewById(R.id.city_list);
	}

	@Override
	protected void initData() {
		provinces = getResources().getStringArray(R.array.province);
		// 搜索框的下拉列表：所有省份的城市
		List<String> allCities = new ArrayList<String>();
		for (String province : provinces) {
			// Collects every city of every province. A province name missing from PROVINCES adds
			// the default array, so those entries can repeat in the dropdown.
			allCities.addAll(Arrays.asList(getCities(province)));
		}
		atSearch.setAdapter(new CityArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, allCities));
		atSearch.setThreshold(1);
		showProvinces();
	}

	@Override
	protected void initEvents() {
		btTop.setOnClickListener(this);
		lvCity.setOnItemClickListener(this);
		atSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A city picked from the suggestions is returned at once, whichever list is
				// showing.
				chooseCity(parent.getItemAtPosition(position).toString());
			}
		});
	}

	/**
	 * 省份的城市数组，没有对应数组的省份用默认数组
	 */
	private String[] getCities(String province) {
		// Starts at the default array, so a name not found in PROVINCES still resolves to an array
		// id.
		int arrayId = R.array.city_default;
		for (int i = 0; i < PROVINCES.length; i++) {
			if (PROVINCES[i].equals(province)) {
				arrayId = CITY_ARRAYS[i];
				break;
			}
		}
		return getResources().getStringArray(arrayId);
	}

	private void showProvinces() {
		// Resetting mProvince to null is what makes the next item click open a province instead of
		// returning a city.
		mProvince = null;
		lvCity.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_text_simple, provinces));
		btTop.setVisibility(View.GONE);
	}

	private void showCities(String province) {
		mProvince = province;
		lvCity.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_text_simple, getCities(province)));
		btTop.setText("返回省份列表（" + province + "）");
		btTop.setVisibility(View.VISIBLE);
	}

	private void chooseCity(String city) {
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(NearbyHomeActivity.RES_CHOOSE_CITY, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String item = parent.getItemAtPosition(position).toString();
		// With mProvince null, the clicked item is a province and the list switches to its cities.
		// Otherwise it is a city and is returned.
		if (mProvince == null) {
			showCities(item);
		} else {
			chooseCity(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_city_top_city:
			showProvinces();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在城市列表中按返回键回到省份列表
		if (keyCode == KeyEvent.KEYCODE_BACK && mProvince != null) {
			showProvinces();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
