/*
 * Shows the categories held in BaseApplication.categorys in reverse order and opens
 * ProductListActivity for the tapped one. initData builds a reversed copy into beans and gives
 * that copy to the adapter, so a tapped row's position picks the same entry the list displays.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CategoryAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private CategoryAdapter adapter;
	private List<CategoryBean> beans;
	private Map<String, String> paramsData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_category, null, false);
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.gv_activity_category);
	}

	@Override
	protected void initData() {
		beans = BaseApplication.categorys;
		
		// With a null static list no adapter is set, the list has no rows, and onItemClick cannot
		// fire.
		if (beans != null) {
			// show the categories in reverse order
			List<CategoryBean> cateBeans = new ArrayList<CategoryBean>();
			// Example: categorys [A, B, C] gives beans [C, B, A]; the shared list itself is only
			// read, so its order stays as it was.
			for (int i = BaseApplication.categorys.size() - 1; i >= 0; i--) {
				cateBeans.add(BaseApplication.categorys.get(i));
			}
			beans = cateBeans;
			adapter = new CategoryAdapter(this, beans);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductListActivity.class);
		CategoryBean bean = beans.get(position);
		intent.putExtra("cate", bean);
		startActivity(intent);
	}

}
