/*
 * Lets the user pick a province and then a city from two linked spinners, and hands both choices
 * back to the screen that started this one. The province spinner is filled from a string-array
 * resource in initData. Each province selection is handled by the activity itself and swaps in the
 * matching city list. The anonymous city listener records the chosen city. The submit text returns
 * the last recorded province and city as result extras and closes the screen. Both selections live
 * only in fields, so they hold whatever the spinners last reported.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

/**
 * Acts as the province spinner's selection listener. The city spinner gets its own anonymous
 * listener so the two callbacks stay separate.
 */
public class LocationResultActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private Spinner spCity;
	private Spinner spProvince;
	private TextView txSubmit;
	/**
	 * Last city reported by the city spinner; null until its listener has fired once.
	 */
	private String myCity;
	/**
	 * Last province reported. It is set before the city list is rebuilt, so any later city
	 * callback already pairs with this province.
	 */
	private String myProvince;
	/**
	 * Province and city joined by one space, refreshed on every city selection.
	 */
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView must be assigned before super.onCreate; moving this line below it would leave
		// mView null for anything that runs inside the super call.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_location_result, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void initViews() {
		// These fields must be set before initData and initEvents run, since initData uses
		// spProvince and initEvents uses txSubmit and both spinners.
		spCity = (Spinner) findViewById(R.id.sp_activity_location_result_city);
		spProvince = (Spinner) findViewById(R.id.sp_activity_location_result_province);
		txSubmit = (TextView) findViewById(R.id.tx_activity_location_result_submit);
	}
	
	@Override
	protected void initData() {		
		String []arr = getResources().getStringArray(R.array.province);
		// Each province string becomes one row rendered with item_text_simple. The city adapters
		// below use the same row layout, so both spinners look alike.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(LocationResultActivity.this, R.layout.item_text_simple, arr);
		spProvince.setAdapter(adapter);
	}
	
	@Override
	protected void initEvents() {
		txSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller reads these back by key, so it must use exactly "myCity" and
				// "myProvince". Either may be null if the matching spinner has not reported a
				// selection yet.
				intent.putExtra("myCity", myCity);
				intent.putExtra("myProvince", myProvince);
				// The result has to be set before finish so the caller receives RESULT_OK with
				// these extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		spProvince.setOnItemSelectedListener(this);
		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {				
				// The row's text becomes the city. The province half of address comes from
				// myProvince, which the province listener has already set.
				myCity = parent.getItemAtPosition(position).toString();
				// Example: province "X" and city "Y" give "X Y". If myProvince were still null,
				// string concatenation would give "null Y".
				address = myProvince + " " + myCity; 
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
			// This line and the next read the same item. pro is the copy compared below, and the
			// cast holds because the province adapter is built from a String array.
			myProvince = parent.getItemAtPosition(position).toString();
	    	String pro = (String) parent.getItemAtPosition(position);
	    	// Starts from city_default so that a province matching none of the names below still
	    	// gets a list, instead of keeping the previous province's cities.
	    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(LocationResultActivity.this, R.array.city_default, R.layout.item_text_simple);
			// Names are matched with exact equals, so each literal must match the entry in
			// R.array.province character for character. Any mismatch falls through to
			// city_default. Example: an entry equal to the 江苏 literal swaps in R.array.jiangsu.
			if (pro.equals("河北")) {
				adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.hebei, R.layout.item_text_simple);
	         } else if (pro.equals("北京")) {
	             adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.bj, R.layout.item_text_simple);
	            } else if (pro.equals("山西")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.shan1xi, R.layout.item_text_simple);
	            } else if (pro.equals("天津")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.tianjing, R.layout.item_text_simple);
	            } else if (pro.equals("内蒙古")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.neimeng, R.layout.item_text_simple);
	            } else if (pro.equals("辽宁")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.liaoning, R.layout.item_text_simple);
	            } else if (pro.equals("吉林")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.jilin, R.layout.item_text_simple);
	            } else if (pro.equals("黑龙江")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.heilongjjiang, R.layout.item_text_simple);
	            } else if (pro.equals("上海")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.shanghai, R.layout.item_text_simple);
	            } else if (pro.equals("江苏")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.jiangsu, R.layout.item_text_simple);
	            } else if (pro.equals("浙江")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.zhejiang, R.layout.item_text_simple);
	            } else if (pro.equals("安徽")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.anhui, R.layout.item_text_simple);
	            } else if (pro.equals("福建")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.fujian, R.layout.item_text_simple);
	            } else if (pro.equals("江西")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.jiangxi, R.layout.item_text_simple);
	            } else if (pro.equals("山东")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.shandong, R.layout.item_text_simple);
	            } else if (pro.equals("河南")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.henan, R.layout.item_text_simple);
	            } else if (pro.equals("湖北")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.hubei, R.layout.item_text_simple);
	            } else if (pro.equals("湖南")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.hunan, R.layout.item_text_simple);
	            } else if (pro.equals("广东")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.guangdong, R.layout.item_text_simple);
	            } else if (pro.equals("广西")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.guangxi, R.layout.item_text_simple);
	            } else if (pro.equals("海南")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.hainan, R.layout.item_text_simple);
	            } else if (pro.equals("重庆")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.chongqing, R.layout.item_text_simple);
	            } else if (pro.equals("四川")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.sichuan, R.layout.item_text_simple);
	            } else if (pro.equals("贵州")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.guzhou, R.layout.item_text_simple);
	            } else if (pro.equals("云南")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.yunan, R.layout.item_text_simple);
	            } else if (pro.equals("西藏")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.xizang, R.layout.item_text_simple);
	            } else if (pro.equals("陕西")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.shan3xi, R.layout.item_text_simple);
	            } else if (pro.equals("甘肃")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.gansu, R.layout.item_text_simple);
	            } else if (pro.equals("青海")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.qinghai, R.layout.item_text_simple);
	            } else if (pro.equals("宁夏")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.ningxia, R.layout.item_text_simple);
	            } else if (pro.equals("新疆")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.xinjiang, R.layout.item_text_simple);
	            } else if (pro.equals("香港")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.xianggang, R.layout.item_text_simple);
	            } else if (pro.equals("澳门")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.aomen, R.layout.item_text_simple);
	            } else if (pro.equals("台湾")) {
	            	adapter = ArrayAdapter.createFromResource(LocationResultActivity.this,
	                     R.array.taiwan, R.layout.item_text_simple);
	            } 
			// A fresh adapter is set on every province selection, even when the same province is
			// reported again, so the city list and its selection start over each time.
			spCity.setAdapter(adapter);
	}

	/**
	 * No-op: with nothing selected, myProvince and the city list keep their last values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
